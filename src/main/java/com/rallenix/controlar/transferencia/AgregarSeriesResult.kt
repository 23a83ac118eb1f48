/*
 * Bundles the quantity added with counts of added and duplicate series.
 */
package com.rallenix.controlar.transferencia

data class AgregarSeriesResult(
    val cantidadAgregada: Double,
    val seriesAgregadas: Int,
    val seriesDuplicadas: Int
)
