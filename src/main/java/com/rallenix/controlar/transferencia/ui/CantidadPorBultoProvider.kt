/*
 * Turns a product id into a units-per-package count using the view model's stock lookup.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.TransferenciaViewModel

internal class CantidadPorBultoProvider(private val viewModel: TransferenciaViewModel) : (String) -> Double {
    override fun invoke(id: String): Double {
        // When there is no stock entry for the id, or its count is null, the result is 1.0.
        return viewModel.getProductoStock(id)?.rCantUnidadesPorBulto ?: 1.0
    }
}
