package com.rallenix.controlar.cloud

// Precios de un producto (listas 1 a 7) a enviar al servidor
data class PrecioUpdate(
    val id: String,
    val rpreciou: Double,
    val rpreciou2: Double?,
    val rpreciou3: Double?,
    val rpreciou4: Double?,
    val rpreciou5: Double?,
    val rpreciou6: Double?,
    val rpreciou7: Double?
)
