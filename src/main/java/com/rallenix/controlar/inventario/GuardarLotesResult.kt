package com.rallenix.controlar.inventario

/**
 * Resultado de guardar varios lotes: la cantidad agregada, cuántos lotes
 * se agregaron y cuántos seriales estaban duplicados.
 */
data class GuardarLotesResult(
    val cantidadAgregada: Double,
    val lotesAgregados: Int,
    val seriesDuplicadas: Int,
)
