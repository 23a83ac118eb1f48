package com.rallenix.controlar.cloud

import com.google.gson.annotations.SerializedName

/**
 * JSON "id" maps to accessToken; the user's id comes from "userId".
 */
data class LoginResponse(
    @SerializedName("id") val accessToken: String,
    @SerializedName("ttl") val ttl: Long,
    @SerializedName("userId") val userId: Int,
    @SerializedName("idEmpresa") val idEmpresa: String? = null,
    @SerializedName("sOperador") val sOperador: String? = null
)
