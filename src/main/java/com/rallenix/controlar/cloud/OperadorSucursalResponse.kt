package com.rallenix.controlar.cloud

// Sucursal y rol del operador que inició sesión
data class OperadorSucursalResponse(
    val idSucursal: Int?,
    val idRol: String?
)
