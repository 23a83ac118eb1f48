/*
 * Click handler for one suggestion: it first sets the shared dismissed state to true, then passes
 * the chosen product to onSugerenciaClick.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.inventario.data.ProductoStock

private class SuggestionSelected(
    private val onSugerenciaClick: (ProductoStock) -> Unit,
    private val producto: ProductoStock,
    private val dismissed: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        dismissed.value = true
        onSugerenciaClick(producto)
    }
}
