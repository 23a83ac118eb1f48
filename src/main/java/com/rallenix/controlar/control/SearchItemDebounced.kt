/*
 * Filters the current control items by a query after a short pause and stores the matches as
 * suggestions.
 */
package com.rallenix.controlar.control

import kotlinx.coroutines.delay

internal suspend fun ControlViewModel.searchItemDebounced(query: String) {
        // The wait is cancellable, so a call cancelled within 300 ms never filters.
        delay(300)
        // An empty query matches every item, since contains("") is true, so the first ten items
        // become suggestions.
        val normalizedQuery = query.lowercase()
        // Match on name, code or any of the EAN codes; keep at most 10 results
        val filtered = _uiState.value.itemsControl.filter { item ->
            item.productoNombre.lowercase().contains(normalizedQuery) ||
            item.productoCodigo.lowercase().contains(normalizedQuery) ||
            listOfNotNull(item.productoEAN, item.productoEAN2, item.productoEAN3, item.productoEAN4, item.productoEAN5)
                .any { ean -> ean.lowercase().contains(normalizedQuery) }
        }.take(10)
        _uiState.value = _uiState.value.copy(sugerencias = filtered)
    }
