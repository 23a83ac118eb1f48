/*
 * One lot entry from a QR; the simplified parser leaves fecha empty.
 */
package com.rallenix.controlar.inventario

data class QrLoteItem(
    val plu: String,
    val serie: String,
    val fecha: String,
    val cantU: Double,
    val cantP: Double
)
