package com.rallenix.controlar.cloud

/**
 * Item de un movimiento de stock; isumaresta indica el signo (1 suma, -1 resta).
 */
data class MovimientoItemResponse(
    val id: String,
    val idmovstock: String?,
    val iddeposito: Int?,
    val idproducto: String?,
    val rcantidad: Double?,
    val rcantidadorig: Double?,
    val isumaresta: Int?,
    val scomentario: String?
)
