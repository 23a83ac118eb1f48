/*
 * Pairs a deposit's ID and name with its pending product count.
 */
package com.rallenix.controlar.inventario

data class PendienteInfo(
    val idDeposito: String,
    val nombreDeposito: String,
    val cantidadProductos: Int
)
