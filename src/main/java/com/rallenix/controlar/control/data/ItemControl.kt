/*
 * Pairs a stock movement item with its product data and the quantities counted during a physical
 * count. The derived properties add counted boxes and loose units into a total, and then decide
 * whether that total covers the expected quantity.
 */
package com.rallenix.controlar.control.data

/**
 * Item de control durante el conteo fisico
 */
data class ItemControl(
    val item: MovimientoItem,
    val productoNombre: String,
    val productoCodigo: String,
    val productoEAN: String?,
    val productoEAN2: String? = null,
    val productoEAN3: String? = null,
    val productoEAN4: String? = null,
    val productoEAN5: String? = null,
    val productoEANBulto: String?,
    val unidadesPorBulto: Double?,
    val esFraccionado: Boolean = false,
    val cantidadEsperada: Double,
    val cantidadContada: Double = 0.0,
    val bultosContados: Int = 0,
    val unidadesSueltasContadas: Double = 0.0
) {
    // Total = (bultos * unid/bulto) + unidades sueltas
    val totalContado: Double get() = (bultosContados * (unidadesPorBulto ?: 1.0)) + unidadesSueltasContadas

    // Si tiene bulto real (mayor a 1 unidad)
    val tieneBultoReal: Boolean get() = unidadesPorBulto != null && unidadesPorBulto > 1
    /**
     * Needs a positive total, so nothing counted against an expected 0 stays incomplete; for
     * example, 2 boxes of 6 plus 1 loose unit gives 13, which is complete against 12.
     */
    val estaCompleto: Boolean get() = totalContado >= cantidadEsperada && totalContado > 0
}
