/*
 * Maps a product id to the rCantUnidadesPorBulto of its stock entry, returning 1.0 when the
 * getProductoStock lookup or that field yields null.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel

internal class ConteoBultoFactor(
    private val viewModel: InventarioViewModel
) : (String) -> Double {
    override fun invoke(id: String) =
        viewModel.getProductoStock(id)?.rCantUnidadesPorBulto ?: 1.0
}
