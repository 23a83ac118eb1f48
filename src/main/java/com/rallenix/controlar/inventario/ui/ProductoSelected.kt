/*
 * Handles picking a product: the product goes to the view model's seleccionarProducto, and then
 * the shared searchText state is emptied.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.data.ProductoStock

internal class ProductoSelected(
    private val viewModel: InventarioViewModel,
    private val searchText: MutableState<String>
) : (com.rallenix.controlar.inventario.data.ProductoStock) -> Unit {
    override fun invoke(producto: ProductoStock) {
            viewModel.seleccionarProducto(producto)
            // Clearing only after the selection call leaves the field blank for the next entry.
            searchText.value = ""
        }
}
