package com.rallenix.controlar.inventario.data

/**
 * Item de movimiento de stock.
 *
 * - isumaresta: 1 = suma (valor por defecto)
 * - idpv: PV / terminal. Por defecto 1.
 */
data class MovStockItemRequest(
    val id: String,
    val idmovstock: String,

    val idempresa: String,
    val idpv: Int = 1,
    val idnumdoc: Int? = null,
    val iddeposito: Int,
    val idproducto: String,
    val rcantidad: Double,
    val rcantidadorig: Double,
    val isumaresta: Int = 1,
    val soperadorcreacion: String,
    val fcreacion: String
)
