/*
 * Copies the origin deposit's items from the repository into the UI state.
 */
package com.rallenix.controlar.transferencia

import com.rallenix.controlar.inventario.data.DepositoInventario
import kotlinx.coroutines.flow.collectLatest

suspend fun TransferenciaViewModel.observarItems(origen: DepositoInventario) {
    // Returns only when the flow completes or the caller is cancelled.
    repository.getItems(origen.id).collectLatest { items ->
        _uiState.value = _uiState.value.copy(items = items)
    }
}
