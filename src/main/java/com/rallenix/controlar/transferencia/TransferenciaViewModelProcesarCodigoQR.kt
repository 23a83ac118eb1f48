/*
 * Turns scanned QR text into serial-number entries for a transfer out of origen. Parsed items are
 * deduplicated, grouped by product code and matched case-insensitively against productosList, and
 * each matched group goes to repository.agregarSeries. The per-product additions, the duplicate
 * total and the unmatched codes are merged into one snackbar on _uiState. Cancellation is
 * rethrown, and any other exception becomes an error snackbar.
 */
package com.rallenix.controlar.transferencia

import android.util.Log
import kotlinx.coroutines.CancellationException

import com.rallenix.controlar.inventario.parsearQrSeriados
import com.rallenix.controlar.inventario.SnackbarData
import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.inventario.data.DepositoInventario

internal suspend fun TransferenciaViewModel.procesarCodigoQR(texto: String, origen: DepositoInventario) {
    try {
        val (depositoId, items) = parsearQrSeriados(texto)
        if (items.isEmpty()) {
            _uiState.value = _uiState.value.copy(snackbar = SnackbarData("QR sin items", SnackbarTipo.ERROR))
            return
        }
        val mensajes = mutableListOf<String>()
        val noEncontrados = mutableListOf<String>()
        var totalDuplicadas = 0

        // Deduplicar (serie, depositoId): mismo par no se suma dos veces
        val itemsUnicos = items.distinctBy { it.serie to depositoId }

        // Agrupar por codProducto
        val porProducto = itemsUnicos.groupBy { it.plu }
        for ((codProducto, seriesItems) in porProducto) {
            // Unmatched codes are collected for the final message, and the loop goes on with the
            // other codes.
            val producto = productosList.find { it.sCodProducto.equals(codProducto, true) }
            if (producto == null) {
                noEncontrados.add(codProducto)
                continue
            }
            // Each key is serie and depositoId joined by a pipe, with an empty suffix when
            // depositoId is null, e.g. serie A1 and no deposit gives "A1|".
            val seriesConCantidad = seriesItems.map { item ->
                "${item.serie}|${depositoId ?: ""}" to item.cantP
            }
            val result = repository.agregarSeries(producto, origen, seriesConCantidad)
            totalDuplicadas += result.seriesDuplicadas
            if (result.seriesAgregadas > 0) {
                mensajes.add("${producto.sProducto}: +${formatearCantidad(result.cantidadAgregada)} (${result.seriesAgregadas} series)")
            }
        }

        val mensajeFinal = buildString {
            if (mensajes.isNotEmpty()) append(mensajes.joinToString("\n"))
            if (totalDuplicadas > 0) {
                // Separators are added only between non-empty sections, so the message never
                // starts with a newline.
                if (isNotEmpty()) append("\n")
                append("$totalDuplicadas serie(s) ya cargada(s), no se sumaron")
            }
            if (noEncontrados.isNotEmpty()) {
                if (isNotEmpty()) append("\n")
                append("No encontrados: ${noEncontrados.joinToString(", ")}")
            }
        }
        _uiState.value = _uiState.value.copy(
            snackbar = SnackbarData(
                mensaje = mensajeFinal,
                tipo = if (noEncontrados.isEmpty() && mensajes.isNotEmpty()) SnackbarTipo.EXITO else SnackbarTipo.INFO,
                sonarExito = mensajes.isNotEmpty()
            )
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Log.e("ControlAr_TransfVM", "procesarCodigoQR error: ${e.message}", e)
        _uiState.value = _uiState.value.copy(snackbar = SnackbarData("Error al procesar QR: ${e.message}", SnackbarTipo.ERROR))
    }
}
