/*
 * Turns a serialized QR's JSON into stock counts by parsing items and a shared second lot number,
 * dropping repeated serials, and saving one count per matched PLU with a JSON lot list. Every
 * outcome, including failures, ends as a single snackbar in _uiState.
 */
package com.rallenix.controlar.inventario

import android.util.Log
import kotlinx.coroutines.CancellationException
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.google.gson.Gson

/**
 * Procesa código QR seriado: agrupa por PLU, busca cada producto en productosStockList,
 * y guarda cada uno con su lista de seriales.
 */
suspend fun InventarioViewModel.procesarCodigoQR(jsonText: String, deposito: DepositoInventario) {
    try {
        val gson = Gson()

        val (loteNumber2, serialesConPlu) = parsearQrSeriados(jsonText, gson)

        // An empty item list stops here with an error snackbar, and nothing is saved.
        if (serialesConPlu.isEmpty()) {
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData("QR sin items", SnackbarTipo.ERROR),
            )
            return
        }
        // Every item shares the same loteNumber2, so only repeated serials are dropped, and the
        // first occurrence is kept.
        val serialesDedup = serialesConPlu.distinctBy { it.serie to loteNumber2 }

        val grupos = serialesDedup.groupBy { it.plu }

        val encontrados = mutableListOf<String>()
        val noEncontrados = mutableListOf<String>()

        for ((plu, seriesGrupo) in grupos) {
            // The PLU match ignores case. Unmatched PLUs are collected for the message instead of
            // failing the scan.
            val producto = productosStockList.firstOrNull { it.sCodProducto.equals(plu, ignoreCase = true) }
            if (producto == null) {
                noEncontrados.add(plu)
                continue
            }

            // Armar JSON de lotes
            val lotesJson = seriesGrupo.map { item ->
                buildMap<String, Any?> {
                    put("LoteNumber", item.serie)
                    put("Quantity", item.cantP)
                    // LoteNumber2 is left out when the QR has none.
                    if (loteNumber2 != null) put("LoteNumber2", loteNumber2)
                }
            }
            val lotesJsonStr = gson.toJson(lotesJson)

            val productoFinal = productoCanonico(producto)
            val result = repository.guardarConteoConLotes(
                producto = productoFinal,
                idDeposito = deposito.id,
                idDepositoInt = deposito.idDeposito,
                loteNumberLinesJson = lotesJsonStr
            )
            // A product whose save added no lots appears in neither list.
            if (result.lotesAgregados > 0) {
                encontrados.add("${producto.sProducto}: ${result.cantidadAgregada} uds (${result.lotesAgregados} lotes)")
            }
        }

        val mensaje = buildString {
            if (encontrados.isNotEmpty()) {
                append(encontrados.joinToString("\n"))
            }
            if (noEncontrados.isNotEmpty()) {
                if (isNotEmpty()) append("\n")
                append("No encontrados: ${noEncontrados.joinToString(", ")}")
            }
        }

        // The snackbar is EXITO only when every PLU matched. Any miss gives INFO, even if other
        // products were saved.
        _uiState.value = _uiState.value.copy(
            snackbar = SnackbarData(mensaje, if (noEncontrados.isEmpty()) SnackbarTipo.EXITO else SnackbarTipo.INFO),
        )
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation from being reported as a QR error.
        if (e is CancellationException) throw e
        Log.e("ControlAr_InvVM", "procesarCodigoQR error: ${e.message}", e)
        _uiState.value = _uiState.value.copy(
            snackbar = SnackbarData("Error al procesar QR: ${e.message}", SnackbarTipo.ERROR),
        )
    }
}
