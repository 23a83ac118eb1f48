/*
 * String keys naming the transfer flow's navigation destinations.
 */
package com.rallenix.controlar.transferencia.navigation

object TransferenciaRoutes {
    const val RESUMEN = "resumen"
    const val SELECCION = "seleccion_depositos"
    const val CARGA = "carga"
}
