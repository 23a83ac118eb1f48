/*
 * Holds one product's stock in one deposit, as Gson reads it from JSON, with each property bound
 * to the key of the same name through @SerializedName.
 */
package com.rallenix.controlar.inventario.data

import com.google.gson.annotations.SerializedName

/**
 * Flags such as bActivo, bEsFraccionado and bSeriado stay strings, not booleans. The last three
 * properties default to null, so Kotlin callers can leave them out.
 */
data class ProductoStock(
    @SerializedName("idProducto") val idProducto: String,
    @SerializedName("idEmpresa") val idEmpresa: String,
    @SerializedName("idDeposito") val idDeposito: String,
    @SerializedName("rStock") val rStock: Double,
    @SerializedName("sProducto") val sProducto: String,
    @SerializedName("sCodProducto") val sCodProducto: String,
    @SerializedName("sEAN") val sEAN: String?,
    @SerializedName("sEAN2") val sEAN2: String?,
    @SerializedName("sEAN3") val sEAN3: String?,
    @SerializedName("sEAN4") val sEAN4: String?,
    @SerializedName("sEAN5") val sEAN5: String?,
    @SerializedName("sEANBulto") val sEANBulto: String?,
    @SerializedName("rCantUnidadesPorBulto") val rCantUnidadesPorBulto: Double?,
    @SerializedName("bActivo") val bActivo: String?,
    @SerializedName("sFamilia") val sFamilia: String?,
    @SerializedName("sDeposito") val sDeposito: String?,
    @SerializedName("sAgruparPor") val sAgruparPor: String? = null,
    @SerializedName("bEsFraccionado") val bEsFraccionado: String? = null,
    @SerializedName("bSeriado") val bSeriado: String? = null
)
