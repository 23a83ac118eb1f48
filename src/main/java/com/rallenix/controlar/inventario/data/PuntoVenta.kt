/*
 * Describes one point of sale and its last connection details, as read from JSON with Gson.
 */
package com.rallenix.controlar.inventario.data

import com.google.gson.annotations.SerializedName

/**
 * Each property takes its lowercase key or any listed casing as an alternate; if one object holds
 * several, Gson keeps the last read.
 */
data class PuntoVenta(
    @SerializedName(value = "idpv", alternate = ["idPV", "idPv"])
    val idPV: Int,

    @SerializedName(value = "sultimainstancia", alternate = ["sUltimaInstancia"])
    val sUltimaInstancia: String?,

    @SerializedName(value = "sultimoso", alternate = ["sUltimoSO", "sUltimoso"])
    val sUltimoSO: String?,

    @SerializedName(value = "sultimaversion", alternate = ["sUltimaVersion"])
    val sUltimaVersion: String?,

    @SerializedName(value = "fultimaconexion", alternate = ["fUltimaConexion"])
    val fUltimaConexion: String?,

    @SerializedName(value = "idsucursal", alternate = ["idSucursal"])
    val idSucursal: Int?
)
