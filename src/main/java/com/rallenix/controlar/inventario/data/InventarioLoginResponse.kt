package com.rallenix.controlar.inventario.data

import com.google.gson.annotations.SerializedName

/**
 * Respuesta del login; el campo "id" es el token de acceso.
 */
data class InventarioLoginResponse(
    @SerializedName("id")
    val accessToken: String,

    @SerializedName("ttl")
    val ttl: Long,

    @SerializedName("userId")
    val userId: Int,

    @SerializedName("idEmpresa")
    val idEmpresa: String? = null,

    @SerializedName("sOperador")
    val sOperador: String? = null
)
