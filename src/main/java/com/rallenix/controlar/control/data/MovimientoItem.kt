package com.rallenix.controlar.control.data

/**
 * Item de un movimiento de stock (producto a controlar)
 */
data class MovimientoItem(
    val id: String,
    val idmovstock: String,
    val iddeposito: Int,
    val idproducto: String,
    val rcantidad: Double,
    val rcantidadorig: Double?,
    val isumaresta: Int?,
    val scomentario: String?
)
