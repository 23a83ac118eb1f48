/*
 * Units-per-bulto lookup that returns 1.0 for every product id.
 */
package com.rallenix.controlar.inventario.ui

private object DefaultUnitsPerBulto : (String) -> Double {
    override fun invoke(idProducto: String): Double = 1.0
}
