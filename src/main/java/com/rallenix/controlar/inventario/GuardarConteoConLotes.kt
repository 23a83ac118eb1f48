/*
 * Adds a JSON batch of lot lines to the stored count of one product in one depósito, skipping
 * lines whose LoteNumber/LoteNumber2 key is already saved. Quantities of the remaining lines are
 * summed onto the existing row or start a new one. The merged lot JSON is upserted with a Buenos
 * Aires date and time. The result gives quantity added, lines added and lines skipped.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.ProductoStock
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Guarda el conteo con números de lote. Evita duplicados: si un LoteNumber ya fue guardado
 * antes, se ignora (no se duplica el conteo).
 */
suspend fun guardarConteoConLotes(
    repository: InventarioRepository,
    loteNumberLinesJson: String,
    producto: ProductoStock,
    idDeposito: String,
    idDepositoInt: Int,
): GuardarLotesResult {
    val now = System.currentTimeMillis()
    val tz = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
    val ahora = Date()
    // Both formatters use the Buenos Aires zone, so countDate and countTime do not depend on the
    // device zone.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US).apply { timeZone = tz }
    val fecha = dateFormat.format(ahora)
    val hora = timeFormat.format(ahora)
    val gson = Gson()
    val nuevosLotes: List<Map<String, Any?>> = gson.fromJson(loteNumberLinesJson, LoteNumberLinesType().type)
    // Key joins LoteNumber and LoteNumber2 with a bar, e.g. "A1" with no second number gives
    // "A1|"; a line with no LoteNumber gives null.
    fun loteKey(l: Map<String, Any?>): String? { return (l["LoteNumber"]?.toString() ?: return null) + "|" + (l["LoteNumber2"]?.toString() ?: "") }
    val existing = repository.dao.getConteo(producto.idProducto, idDeposito)
    val lotesYaGuardados = existing?.loteNumberLinesJson?.let { json ->
        try {
            val list: List<Map<String, Any?>> = gson.fromJson(json, LoteNumberLinesType().type)
            // Stored JSON that cannot be parsed yields no known keys, so every keyed new line
            // passes.
            list.mapNotNull { loteKey(it) }.toSet()
        } catch (_: Exception) { emptySet() }
    } ?: emptySet()
    val lotesNuevosFiltrados = nuevosLotes.filter { lote -> loteKey(lote)?.let { it !in lotesYaGuardados } ?: false }
    // Lines with no LoteNumber are filtered out too and so counted here: 3 new lines, one already
    // stored and one keyless, give 2.
    val lotesDuplicados = nuevosLotes.size - lotesNuevosFiltrados.size
    // Nothing new to add: returns early without writing.
    if (lotesNuevosFiltrados.isEmpty()) {
        return GuardarLotesResult(0.0, 0, lotesDuplicados)
    }
    // A missing or non-numeric Quantity adds 0.
    val cantidadAgregada = lotesNuevosFiltrados.sumOf { (it["Quantity"] as? Number)?.toDouble() ?: 0.0 }
    // If the stored JSON cannot be parsed, only the new lines are kept.
    val merged = existing?.loteNumberLinesJson?.let { json ->
        try {
            val list: List<Map<String, Any?>> = gson.fromJson(json, LoteNumberLinesType().type)
            gson.toJson(list + lotesNuevosFiltrados)
        } catch (_: Exception) { gson.toJson(lotesNuevosFiltrados) }
    }
        ?: gson.toJson(lotesNuevosFiltrados)
    val entity = if (existing != null) {
        // Adds to the existing count and keeps its creation time and system stock.
        existing.copy(
            conteoFisico = existing.conteoFisico + cantidadAgregada,
            fechaModificacion = now,
            loteNumberLinesJson = merged,
            countDate = fecha,
            countTime = hora,
        )
    } else {
        ConteoInventarioEntity(
            idProducto = producto.idProducto,
            idDeposito = idDeposito,
            idDepositoInt = idDepositoInt,
            sProducto = producto.sProducto,
            sCodProducto = producto.sCodProducto,
            sEAN = producto.sEAN,
            sEAN2 = producto.sEAN2,
            sFamilia = producto.sFamilia,
            conteoFisico = cantidadAgregada,
            rStockSistema = producto.rStock,
            fechaCreacion = now,
            fechaModificacion = now,
            sAgruparPor = producto.sAgruparPor,
            loteNumberLinesJson = merged,
            countDate = fecha,
            countTime = hora,
        )
    }
    repository.dao.upsertConteo(entity)
    return GuardarLotesResult(cantidadAgregada, lotesNuevosFiltrados.size, lotesDuplicados)
}
