/*
 * Parsed QR result; loteNumber2 is null for simplified input or a blank "C".
 */
package com.rallenix.controlar.inventario

data class QrSeriados(
    val loteNumber2: String?,
    val items: List<QrLoteItem>
)
