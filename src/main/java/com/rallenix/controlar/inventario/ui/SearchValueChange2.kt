package com.rallenix.controlar.inventario.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.inventario.InventarioViewModel

/**
 * Handles edits to the search field. A line break in the new value counts as a submit rather than
 * a search.
 */
internal class SearchValueChange2(
    private val viewModel: InventarioViewModel,
    private val searchText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
            if (newValue.contains("\n") || newValue.contains("\r")) {
                // Strip every line break, then trim. The field is cleared even when nothing is
                // left to process.
                val codigoLimpio = newValue
                    .replace("\n", "")
                    .replace("\r", "")
                    .trim()
                if (codigoLimpio.isNotEmpty()) {
                    viewModel.procesarCodigo(codigoLimpio)
                }
                searchText.value = ""
            } else {
                // Plain edits update the field and go through the debounced search.
                searchText.value = newValue
                viewModel.buscarProductoDebounced(newValue)
            }
        }
}
