package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.DepositoInventario
import kotlinx.coroutines.flow.collectLatest

/**
 * Observa los conteos de un depósito y publica en el estado solo los activos.
 */
suspend fun InventarioViewModel.cargarConteosDeposito(deposito: DepositoInventario) {
    // Suspends as long as the flow stays open; a newer emission cancels work still pending on the
    // previous one.
    repository.getConteos(deposito.id).collectLatest { conteos ->
        val conteosFiltrados = filtrarConteosActivos(conteos)
        _uiState.value = _uiState.value.copy(conteos = conteosFiltrados)
    }
}
