package com.rallenix.controlar.inventario

import android.util.Log
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.google.gson.Gson

/**
 * Recarga un conteo del historial: restaura los conteos del JSON, salvo los de productos inactivos.
 */
suspend fun recargarDesdeHistorial(
    repository: InventarioRepository,
    historial: HistorialInventarioEntity,
) {
    val gson = Gson()
    val conteos: List<ConteoInventarioEntity> = gson.fromJson(historial.conteosJson, ConteoInventarioListType().type)
    // Filtrar productos inactivos (no se restauran)
    val idsInactivos = repository.controlarDao?.getIdsProductosInactivos()?.toSet() ?: emptySet()
    val conteosActivos = if (idsInactivos.isEmpty()) conteos else conteos.filter { it.idProducto !in idsInactivos }
    val filtrados = conteosActivos.size != conteos.size
    if (filtrados) {
        Log.d("ControlAr_", "recargarDesdeHistorial: ${conteos.size - conteosActivos.size} items de productos inactivos no se restauran")
    }
    // Unificar por itemCode: una línea por item
    val conteosUnificados = repository.unificarPorItemCode(conteosActivos)
    // The whole deposit is cleared first, so counts not in this history entry are removed. If
    // every entry was filtered out, the deposit is left empty.
    repository.dao.limpiarDeposito(historial.idDeposito)
    if (conteosUnificados.isNotEmpty()) {
        repository.dao.upsertConteos(conteosUnificados)
    }
}
