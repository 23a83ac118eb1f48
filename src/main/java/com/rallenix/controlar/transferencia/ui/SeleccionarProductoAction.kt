/*
 * Handles a product pick by handing it to the view model and then clearing the search text state
 * shared with the caller.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.transferencia.TransferenciaViewModel

internal class SeleccionarProductoAction(
    private val viewModel: TransferenciaViewModel,
    private val searchText: MutableState<String>
) : (ProductoStock) -> Unit {
    override fun invoke(producto: ProductoStock) {
        viewModel.seleccionarProducto(producto)
        // This runs only after seleccionarProducto returns, so the search field empties once the
        // selection has been handed over.
        searchText.value = ""
    }
}
