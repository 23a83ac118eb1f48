/*
 * Waits 300 ms, then runs the product search on the default dispatcher with the current grouping
 * filter and stores the results as suggestions.
 */
package com.rallenix.controlar.inventario

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class InventarioSearchDebounce(
    private val query: String,
    private val viewModel: InventarioViewModel
) {
    suspend fun run() {
        delay(300)
        // The search lowercases only product fields, so the query is lowercased here.
        val q = query.lowercase()
        val agruparPorFiltro = viewModel._uiState.value.agruparPorFiltro

        val resultados = withContext(Dispatchers.Default) {
            InventarioProductSearch(viewModel, agruparPorFiltro, q).search()
        }

        viewModel._uiState.value = viewModel._uiState.value.copy(sugerencias = resultados)
    }
}
