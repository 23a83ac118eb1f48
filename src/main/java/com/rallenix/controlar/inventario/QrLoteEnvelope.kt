/*
 * Gson maps JSON key "C" to c and "P" to p; either may be null.
 */
package com.rallenix.controlar.inventario

import com.google.gson.annotations.SerializedName

data class QrLoteEnvelope(
    @SerializedName("C") val c: String? = null,
    @SerializedName("P") val p: List<QrLoteItem>? = null
)
