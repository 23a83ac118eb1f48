/*
 * Pairs a stock movement type's id with its text, read by Gson.
 */
package com.rallenix.controlar.inventario.data

import com.google.gson.annotations.SerializedName

data class TipoMovStock(
    @SerializedName("id")
    val id: String,

    @SerializedName("stipomovstock")
    val stipomovstock: String
)
