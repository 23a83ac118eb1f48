package com.rallenix.controlar.inventario.data

import com.google.gson.annotations.SerializedName

/**
 * Modelo de datos para la entidad Deposito.
 */
data class DepositoInventario(
    // ID primario (alfanumérico o UUID)
    @SerializedName("id") val id: String,
    // ID de negocio numérico
    @SerializedName("iddeposito") val idDeposito: Int,
    // 'sdescripcion' contiene el nombre del depósito
    @SerializedName("sdescripcion") val sDescripcion: String,
    // ID de la empresa asociada
    @SerializedName("idempresa") val idEmpresa: String?
)
