/*
 * Searches the loaded products for a query and puts up to ten matches into the UI state as
 * suggestions.
 */
package com.rallenix.controlar.transferencia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TransferenciaViewModel.buscarProducto(query: String) {
    kotlinx.coroutines.delay(300)
    val q = query.lowercase()
    val resultados = withContext(Dispatchers.Default) {
        // A product matches if any non-null barcode, its code or its name contains the lowercased
        // query, ignoring case.
        productosList.filter { p ->
            listOfNotNull(p.sEAN, p.sEAN2, p.sEAN3, p.sEAN4, p.sEAN5, p.sEANBulto)
                .any { it.lowercase().contains(q) } ||
            p.sCodProducto.lowercase().contains(q) ||
            p.sProducto.lowercase().contains(q)
        }.take(10)
    }
    _uiState.value = _uiState.value.copy(sugerencias = resultados)
}
