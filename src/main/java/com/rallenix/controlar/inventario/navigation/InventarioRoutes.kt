/*
 * Constant route names used to identify the inventory navigation destinations.
 */
package com.rallenix.controlar.inventario.navigation

object InventarioRoutes {
    const val RESUMEN = "resumen"
    const val PUNTOS_VENTA = "puntos_venta"
    const val SELECCION_DEPOSITO = "seleccion_deposito"
    const val CONTEO = "conteo"
    const val HISTORIAL = "historial"
}
