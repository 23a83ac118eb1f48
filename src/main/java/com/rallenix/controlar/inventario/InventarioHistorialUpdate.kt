/*
 * Replaces the history list in the view model's UI state and keeps every other state field as it
 * was.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.HistorialInventarioEntity

internal class InventarioHistorialUpdate(
    private val viewModel: InventarioViewModel,
) {
    fun update(historial: List<HistorialInventarioEntity>) {
        viewModel._uiState.value = viewModel._uiState.value.copy(historial = historial)
    }
}
