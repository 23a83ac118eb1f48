package com.rallenix.controlar.transferencia

import android.util.Log
import kotlinx.coroutines.CancellationException

import com.rallenix.controlar.inventario.SnackbarData
import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/** Edita la cantidad de un item existente. Si es 0 o menos, lo elimina. */
internal suspend fun TransferenciaViewModel.editarCantidadItem(
    nuevaCantidad: Double,
    item: TransferenciaItemEntity,
    origen: DepositoInventario
) {
    // On failure nothing changes: an error snackbar is shown and mostrarDialogoEdicion stays set.
    try {
        // A zero or negative quantity deletes the item instead of storing it.
        if (nuevaCantidad <= 0.0) {
            // Eliminar item
            repository.eliminarItem(item.idProducto, origen.id)
            // Both branches clear mostrarDialogoEdicion so the edit closes.
            _uiState.value = _uiState.value.copy(snackbar = SnackbarData("${item.sProducto} eliminado", SnackbarTipo.INFO), mostrarDialogoEdicion = null)
        } else {
            // Actualizar cantidad
            repository.actualizarCantidad(item.idProducto, origen.id, nuevaCantidad)
            _uiState.value = _uiState.value.copy(snackbar = SnackbarData("${item.sProducto}: cantidad actualizada a ${formatearCantidad(nuevaCantidad)} uds", SnackbarTipo.EXITO), mostrarDialogoEdicion = null)
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Log.e("ControlAr_TransfVM", "editarCantidadItem error: ${e.message}", e)
        _uiState.value = _uiState.value.copy(snackbar = SnackbarData("Error al guardar: ${e.message}", SnackbarTipo.ERROR))
    }
}
