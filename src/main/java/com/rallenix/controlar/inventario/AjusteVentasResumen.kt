package com.rallenix.controlar.inventario

/**
 * Resumen del ajuste por ventas: cuántos productos se ajustaron, el ajuste
 * neto y el detalle de cada ajuste.
 */
data class AjusteVentasResumen(
    val productosAjustados: Int,
    val ajusteNeto: Double,
    val detalles: List<String> = emptyList(),
)
