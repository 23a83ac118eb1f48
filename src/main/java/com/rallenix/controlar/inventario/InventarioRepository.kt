/*
 * Keeps a per-depósito inventory count in Room and posts it to the cloud backend and, for SAP
 * companies, to an inventory-postings endpoint. Scans accumulate into one row per product and
 * depósito through guardarConteo, stamped with Buenos Aires date and time. enviarInventario drives
 * the send in a fixed order. First it merges rows sharing an ItemCode (SAP only) and saves the
 * merge. Then it posts a stock-movement header plus one item per nonzero difference against cloud
 * stock. For SAP it finally corrects each count by sales and credit notes issued after the count
 * was taken and posts the lines. The local count is cleared only when every step that ran
 * succeeded, and history entries go through the optional history DAO.
 */
package com.rallenix.controlar.inventario

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.rallenix.controlar.ControlarApp
import com.rallenix.controlar.Globales
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.VentaItemConFecha
import com.rallenix.controlar.data.room.ControlarDao
import com.rallenix.controlar.inventario.data.ConteoInventarioDao
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.HistorialInventarioDao
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.rallenix.controlar.inventario.data.MovStockItemRequest
import com.rallenix.controlar.inventario.data.MovStockRequest
import com.rallenix.controlar.inventario.data.ProductoStock
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

/**
 * controlarDao and historialDao may be null. Without controlarDao the ItemCode falls back to the
 * count's sCodProducto and the SAP send fails for lack of a WarehouseCode. Without historialDao,
 * history reads return an empty flow and deletions do nothing.
 */
class InventarioRepository(
    private val cloudApi: CloudApiService,
    internal val dao: ConteoInventarioDao,
    internal val controlarDao: ControlarDao? = null,
    internal val historialDao: HistorialInventarioDao? = null
) {

    companion object {
        private const val TAG = "ControlAr_"
    }

    // ─── Stock desde cloud ───────────────────────────────────────────

    suspend fun cargarStock(idDeposito: String): Result<List<ProductoStock>> =
        withContext(Dispatchers.IO) {
            // Runs the cloud call on the IO dispatcher and returns its Result unchanged; nothing
            // is cached locally.
            cloudApi.getStock(idDeposito)
        }

    // ─── Conteo local (Room) ────────────────────────────────────────

    suspend fun guardarConteo(
        producto: ProductoStock,
        idDeposito: String,
        idDepositoInt: Int,
        cantidad: Double,
        loteNumberLinesJson: String? = null
    ): ConteoInventarioEntity = withContext(Dispatchers.IO) {
        // now stamps creation and modification in epoch millis. countDate and countTime are
        // formatted separately in Buenos Aires time, so parseConteoCutoffMillis reads them back in
        // the same zone.
        val now = System.currentTimeMillis()
        val zona = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
        val fechaActual = Date()
        val formatoFecha = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        formatoFecha.timeZone = zona
        val fechaCuenta = formatoFecha.format(fechaActual)
        val formatoHora = SimpleDateFormat("HH:mm:ss", Locale.US)
        formatoHora.timeZone = zona
        val horaCuenta = formatoHora.format(fechaActual)
        // At most one row per product and depósito is read back; when it exists, the scanned
        // quantity is added to it rather than replacing it.
        val existente = dao.getConteo(producto.idProducto, idDeposito)
        // Merge loteNumberLinesJson: combinar arrays existente + nuevo
        val mergedLotes = if (loteNumberLinesJson != null && existente?.loteNumberLinesJson != null) {
            try {
                val gson = Gson()
                val type = LoteNumberLinesType().type
                val listExistente: List<Map<String, Any?>> = gson.fromJson(existente.loteNumberLinesJson, type)
                val listNuevo: List<Map<String, Any?>> = gson.fromJson(loteNumberLinesJson, type)
                // The lists are concatenated as they are, so a lot scanned twice appears twice;
                // repeated lot keys are removed only when fusionarConteos merges two or more rows.
                gson.toJson(listExistente + listNuevo)
            } catch (_: Exception) {
                // If either the stored or the new JSON fails to parse, the merged value becomes
                // just the new JSON and the stored lots are dropped.
                loteNumberLinesJson
            }
        } else {
            // With only one side present, that side is kept, so a scan without lots leaves the
            // stored lots in place.
            loteNumberLinesJson ?: existente?.loteNumberLinesJson
        }
        val entity = if (existente != null) {
            // Example: stored conteoFisico 4 plus cantidad 1.5 gives 5.5. countDate and countTime
            // move to this scan, so the sales cutoff later follows the latest scan, not the first.
            existente.copy(
                conteoFisico = existente.conteoFisico + cantidad,
                fechaModificacion = now,
                loteNumberLinesJson = mergedLotes,
                countDate = fechaCuenta,
                countTime = horaCuenta
            )
        } else {
            // A new row snapshots the cloud rStock as rStockSistema at the first scan; later scans
            // of the same product keep that snapshot because the copy above does not touch it.
            ConteoInventarioEntity(
                idProducto = producto.idProducto,
                idDeposito = idDeposito,
                idDepositoInt = idDepositoInt,
                sProducto = producto.sProducto,
                sCodProducto = producto.sCodProducto,
                sEAN = producto.sEAN,
                sEAN2 = producto.sEAN2,
                sFamilia = producto.sFamilia,
                conteoFisico = cantidad,
                rStockSistema = producto.rStock,
                fechaCreacion = now,
                fechaModificacion = now,
                sAgruparPor = producto.sAgruparPor,
                loteNumberLinesJson = mergedLotes,
                countDate = fechaCuenta,
                countTime = horaCuenta
            )
        }
        // The entity written is the one returned, so callers see the accumulated quantity and
        // merged lots without re-reading Room.
        dao.upsertConteo(entity)
        return@withContext entity
    }

    /**
     * Switches to IO and then delegates to the same-named function that takes this repository as
     * its first argument.
     */
    suspend fun guardarConteoConLotes(
        producto: ProductoStock,
        idDeposito: String,
        idDepositoInt: Int,
        loteNumberLinesJson: String?
    ): GuardarLotesResult = withContext(Dispatchers.IO) {
        if (loteNumberLinesJson.isNullOrBlank()) return@withContext GuardarLotesResult(0.0, 0, 0)
        // Suma las cantidades de los lotes nuevos; los ya guardados no se repiten. A null or
        // blank JSON saves nothing.
        guardarConteoConLotes(this@InventarioRepository, loteNumberLinesJson, producto, idDeposito, idDepositoInt)
    }

    /**
     * Stores the given rows as they are, with no accumulation, unlike guardarConteo.
     */
    suspend fun guardarConteosBatch(entities: List<ConteoInventarioEntity>) =
        withContext(Dispatchers.IO) {
            dao.upsertConteos(entities)
        }

    fun getConteos(idDeposito: String): Flow<List<ConteoInventarioEntity>> =
        dao.getConteosPorDeposito(idDeposito)

    suspend fun getDepositosPendientes(): List<String> = withContext(Dispatchers.IO) {
        dao.getDepositosConConteoPendiente()
    }

    suspend fun limpiarConteo(idDeposito: String) = withContext(Dispatchers.IO) {
        dao.limpiarDeposito(idDeposito)
    }

    suspend fun contarProductos(idDeposito: String): Int = withContext(Dispatchers.IO) {
        dao.contarProductos(idDeposito)
    }

    suspend fun eliminarConteo(idProducto: String, idDeposito: String) =
        withContext(Dispatchers.IO) {
            dao.eliminarConteo(idProducto, idDeposito)
        }

    /**
     * Sets the count to nuevaCantidad outright, unlike guardarConteo, which adds; the modification
     * time is taken at call time.
     */
    suspend fun actualizarConteo(idProducto: String, idDeposito: String, nuevaCantidad: Double) =
        withContext(Dispatchers.IO) {
            dao.actualizarCantidad(
                idProducto,
                idDeposito,
                nuevaCantidad,
                System.currentTimeMillis()
            )
        }

    // ─── Unificación por ItemCode (solo empresas SAP) ───────────────

    /**
     * Resuelve el ItemCode (scodproveedor) de un conteo. Fallback: scodproducto del conteo.
     */
    private suspend fun itemCodeDe(conteo: ConteoInventarioEntity): String {
        // A blank or missing scodproveedor falls through to the trimmed sCodProducto, so every
        // count gets a non-null grouping key.
        val dao = controlarDao ?: return conteo.sCodProducto.trim()
        return dao.getScodProveedorByProductoId(conteo.idProducto)?.trim()?.takeIf { it.isNotBlank() }
            ?: conteo.sCodProducto.trim()
    }

    /**
     * En SAP agrupa los conteos por ItemCode y fusiona cada grupo en una única línea, preservando
     * el conteo total. En otros clientes (o con menos de 2 conteos) devuelve la lista tal cual.
     */
    suspend fun unificarPorItemCode(conteos: List<ConteoInventarioEntity>): List<ConteoInventarioEntity> {
        // Non-SAP companies and lists of zero or one row pass straight through, which lets callers
        // detect that nothing merged by comparing list sizes.
        if (!Globales.esEmpresaSAP() || conteos.size < 2) return conteos
        val grupos = conteos.groupBy { itemCodeDe(it) }
        // Equal sizes mean every ItemCode is unique, and the original list instance is returned
        // unchanged.
        if (grupos.size == conteos.size) return conteos
        grupos.filterValues { it.size > 1 }.forEach { (itemCode, grp) ->
            Log.d(TAG, "Unificando ItemCode $itemCode: ${grp.joinToString { "${it.sProducto}(${it.conteoFisico})" }}")
        }
        // groupBy keeps first-appearance order, so the result follows each ItemCode's first row.
        // Example: A(ItemCode X, 2), B(Y, 1), C(X, 3) give [merge of A and C with 5, B].
        return grupos.map { (_, grp) -> fusionarConteos(grp) }
    }

    /**
     * Fusiona los conteos de un grupo en uno solo: suma conteo y stock de sistema, anexa
     * loteNumberLines sin repetir lote, y parte del registro con la primera fecha de creación.
     */
    private fun fusionarConteos(grupo: List<ConteoInventarioEntity>): ConteoInventarioEntity {
        // A single-row group comes back untouched, including its lot JSON, and skips the lot dedup
        // below.
        if (grupo.size == 1) return grupo.first()
        // The earliest-created row supplies identity (idProducto, idDeposito and descriptive
        // fields) for the merged row. The other rows' ids disappear, and unificarConteosGuardados
        // deletes them.
        val representante = grupo.minBy { it.fechaCreacion }
        // countDate/countTime: el más temprano entre los registros con conteo > 0 (o entre todos
        // si ninguno tiene conteo) que tengan fecha; si ninguno la tiene, el del representante.
        val grupoConConteo = grupo.filter { it.conteoFisico > 0.0 }
        // Rows with a positive count are preferred for the date, so a zero row cannot pull the
        // cutoff earlier.
        val grupoEffectivo = grupoConConteo.ifEmpty { grupo }
        val grupoConFecha = grupoEffectivo.filter { it.countDate != null && it.countTime != null }
        val registroFecha = if (grupoConFecha.isNotEmpty()) {
            // Comparing the joined date and time strings orders them chronologically because both
            // parts are zero-padded, as guardarConteo writes them.
            grupoConFecha.minBy { "${it.countDate}T${it.countTime}" }
        } else {
            representante
        }

        val gson = Gson()
        val type = object : TypeToken<List<MutableMap<String, Any?>>>() {}.type
        // Rows with null JSON are skipped. Unparseable JSON contributes an empty list, so it still
        // makes loteLists non-empty.
        val loteLists = grupo.mapNotNull { it.loteNumberLinesJson }.mapNotNull { json ->
            try {
                gson.fromJson<List<MutableMap<String, Any?>>>(json, type) ?: emptyList()
            } catch (e: Exception) {
                Log.w(TAG, "fusionarConteos: loteNumberLinesJson invalido: ${e.message}")
                emptyList()
            }
        }
        val loteJson = if (loteLists.isNotEmpty()) {
            // The key is LoteNumber plus LoteNumber2, with a missing LoteNumber2 treated as empty.
            // The first occurrence wins and later duplicates are dropped without adding their
            // Quantity. Example: [L1 q2] and [L1 q3, L2 q1] merge to [L1 q2, L2 q1].
            val merged = loteLists.flatten().distinctBy { "${it["LoteNumber"]}|${it["LoteNumber2"] ?: ""}" }
            gson.toJson(merged)
        } else null

        // Example: counts 3 and 5 with system stock 10 and 4 give conteoFisico 8 and rStockSistema
        // 14. fechaModificacion is the latest in the group, and lots are null if no row had lot
        // JSON.
        return representante.copy(
            conteoFisico = grupo.sumOf { it.conteoFisico },
            rStockSistema = grupo.sumOf { it.rStockSistema },
            fechaModificacion = grupo.maxOf { it.fechaModificacion },
            loteNumberLinesJson = loteJson,
            countDate = registroFecha.countDate,
            countTime = registroFecha.countTime
        )
    }

    /**
     * Variante con persistencia: unifica los conteos por ItemCode (solo SAP) y, si hubo fusiones,
     * reemplaza las filas de cada depósito por la versión fusionada. Devuelve la lista efectiva a
     * usar (fusionada en SAP, tal cual en otros clientes).
     */
    suspend fun unificarConteosGuardados(conteos: List<ConteoInventarioEntity>): List<ConteoInventarioEntity> =
        withContext(Dispatchers.IO) {
            // Merging happens in memory first; Room is touched only when at least one group had
            // two or more rows.
            val unificados = unificarPorItemCode(conteos)
            if (unificados.size == conteos.size) return@withContext unificados

            // Holds the ids that survive the merge. Any stored row of a depósito whose id is not
            // here was folded into a representative.
            val idsPresentes = unificados.map { it.idProducto }.toSet()
            val originalPorId = conteos.associateBy { it.idProducto to it.idDeposito }
            // Solo se guardan los unificados que difieren del original (PK idProducto+idDeposito)
            val aGuardar = unificados.filter { u -> originalPorId[u.idProducto to u.idDeposito] != u }
            aGuardar.groupBy { it.idDeposito }.forEach { (depo, aGuardarDepo) ->
                // idsAEliminar: IDs presentes en este depósito que no aparecen en ningún conteo unificado
                val idsAEliminar = conteos
                    .filter { it.idDeposito == depo && it.idProducto !in idsPresentes }
                    .map { it.idProducto }
                // For each depósito, reemplazarConteos receives both the absorbed rows to delete
                // and the merged rows to store.
                dao.reemplazarConteos(depo, idsAEliminar, aGuardarDepo)
            }
            Log.d(TAG, "unificarConteosGuardados: ${conteos.size} conteos -> ${unificados.size} por ItemCode")
            unificados
        }

    // ─── Envío a cloud ──────────────────────────────────────────────

    suspend fun enviarInventario(
        idDeposito: String,
        idDepositoInt: Int,
        conteosCargados: List<ConteoInventarioEntity>,
        operador: String,
        sucursal: String = ""
    ): Result<EnvioResult> =
        withContext(Dispatchers.IO) {
            // Every early return below leaves the local count in place; only the final branch
            // clears it.
            try {
                // En SAP, fusionar conteos del mismo ItemCode en una sola línea.
                // En otros clientes no cambia nada.
                val conteos = unificarConteosGuardados(conteosCargados)

                // 1. Obtener stock actual para calcular rCantidad
                val stockResult = cloudApi.getStock(idDeposito)
                // Stock is fetched again rather than reusing rStockSistema, so differences are
                // computed against the cloud value at send time.
                if (stockResult.isFailure) {
                    return@withContext Result.failure(
                        stockResult.exceptionOrNull() ?: Exception("Error al obtener stock")
                    )
                }
                val stockList = stockResult.getOrThrow()
                // A product counted but missing from cloud stock is treated as stock 0 below.
                val stockMap = stockList.associateBy { it.idProducto }

                // 2. Calcular rCantidad por conteo (en SAP no se descuenta el stock de sistema)
                //    y quedarse solo con los que generan movimiento (rCantidad != 0)
                val esSap = Globales.esEmpresaSAP()
                val ajustes = conteos.mapNotNull { conteo ->
                    val stock = stockMap[conteo.idProducto]
                    // Example (non-SAP): counted 12 with stock 10 gives rCantidad 2, and counted 7
                    // with stock 7 gives 0, so that row is dropped. In SAP rque is 0, so rCantidad
                    // equals the count and only zero counts are dropped.
                    val rque = if (esSap || stock == null) 0.0 else stock.rStock
                    val rCantidad = conteo.conteoFisico - rque
                    if (rCantidad == 0.0) null else Triple(conteo, rque, rCantidad)
                }

                // cantidadTotal counts only the rows that create a movement, so EnvioResult
                // compares enviados against nonzero adjustments, not against all counts.
                val cantidadTotal = ajustes.size

                var enviados = 0
                val errores = mutableListOf<String>()
                var ajustesVentas: AjusteVentasResumen? = null
                var sapOk: Boolean? = null
                var sapMensaje: String? = null

                // 3. Solo crear MovStock si hay ajustes no-cero
                if (ajustes.isNotEmpty()) {
                    // 4. Obtener tipos de movimiento
                    val tiposResult = cloudApi.getTiposMovStock()
                    if (tiposResult.isFailure) {
                        return@withContext Result.failure(
                            tiposResult.exceptionOrNull() ?: Exception("Error al obtener tipos mov stock")
                        )
                    }
                    val tipos = tiposResult.getOrThrow()
                    // The lookup is by exact name; a missing type aborts before anything is
                    // written to the cloud.
                    val tipoInventario = tipos.find { it.stipomovstock == "Inventario" }
                        ?: return@withContext Result.failure(Exception("No se encontró tipo 'Inventario'"))

                    // Obtener idEmpresa del primer producto en stock
                    val idEmpresa = stockList.firstOrNull()?.idEmpresa
                        ?: return@withContext Result.failure(Exception("No se encontró idEmpresa en stock"))

                    // 5. Crear MovStock (cabecera)
                    val idMov = UUID.randomUUID().toString()
                    // One UTC timestamp with milliseconds is shared by the header and every item.
                    val ahora = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

                    val movStockReq = MovStockRequest(
                        id = idMov,
                        idempresa = idEmpresa,
                        idpv = 1,
                        idnumdoc = null,
                        fmovimiento = ahora,
                        fcarga = ahora,
                        stipomovstock = "Inventario",
                        idtipomovstock = tipoInventario.id,
                        baplicado = "T",
                        banulado = "F",
                        iddepdestino = idDepositoInt,
                        iddeporigen = idDepositoInt,
                        sobservacion = "Inventario fisico PDA",
                        iestado = 0,
                        fcreacion = ahora,
                        fmodificacion = ahora
                    )

                    // The header must exist before the items because each item references idMov.
                    // If posting it fails, no item is posted and the counts are kept.
                    val movStockResult = cloudApi.postMovStock(movStockReq)
                    if (movStockResult.isFailure) {
                        return@withContext Result.failure(
                            movStockResult.exceptionOrNull() ?: Exception("Error al crear cabecera MovStock")
                        )
                    }

                    // 6. Crear un MovStockItem por cada ajuste
                    for ((conteo, _, rCantidad) in ajustes) {
                        val itemId = UUID.randomUUID().toString()
                        val itemReq = MovStockItemRequest(
                            id = itemId,
                            idmovstock = idMov,
                            idempresa = idEmpresa,
                            idpv = 1,
                            iddeposito = idDepositoInt,
                            idproducto = conteo.idProducto,
                            rcantidad = rCantidad,
                            rcantidadorig = conteo.conteoFisico,
                            isumaresta = 1,
                            soperadorcreacion = operador,
                            fcreacion = ahora
                        )

                        // A failed item does not stop the loop: its idProducto is collected, and a
                        // non-empty list later blocks clearing the count. Items already posted
                        // stay posted.
                        val itemResult = cloudApi.postMovStockItem(itemReq)
                        if (itemResult.isSuccess) {
                            enviados++
                        } else {
                            Log.e(TAG, "Error enviando item ${conteo.idProducto}: ${itemResult.exceptionOrNull()?.message}")
                            errores.add(conteo.idProducto)
                        }
                    }
                }

                // Envío a SAP (ALMA), independiente de que haya habido ajustes
                if (Globales.esEmpresaSAP()) {
                    // The SAP post gets every merged count, including those with rCantidad 0, and
                    // it runs even when no movement was created.
                    val alma = enviarInventarioALMA(idDepositoInt, conteos, sucursal)
                    ajustesVentas = alma.getOrNull()
                    // sapOk stays null for non-SAP companies, and the clearing condition treats
                    // null like success.
                    sapOk = alma.isSuccess
                    sapMensaje = alma.exceptionOrNull()?.message
                }

                // Borrar conteos si el envío a cloud fue exitoso (y a SAP si se requirió)
                if (errores.isEmpty() && sapOk != false) {
                    // The count is cleared when no item failed and SAP either succeeded or was not
                    // attempted. For example, a non-SAP send with no failures clears, while SAP
                    // with sapOk false keeps the rows.
                    dao.limpiarDeposito(idDeposito)
                }

                return@withContext Result.success(
                    EnvioResult(
                        enviados,
                        cantidadTotal,
                        errores,
                        sapOk,
                        sapMensaje,
                        ajustesVentas
                    )
                )
            } catch (e: Exception) {
                // Any exception, including one from Room, is returned as a failure rather than
                // thrown. Rows already rewritten by unificarConteosGuardados stay rewritten.
                Log.e(TAG, "enviarInventario exception: ${e.message}", e)
                return@withContext Result.failure(e)
            }
        }

    // ─── Envío a SAP Business One (ALMA) ────────────────────────────

    private suspend fun enviarInventarioALMA(
        idDepositoInt: Int,
        conteos: List<ConteoInventarioEntity>,
        sucursal: String = ""
    ): Result<AjusteVentasResumen> {
        try {
            // Without controlarDao or a WarehouseCode for the depósito, this fails before any
            // network call, and enviarInventario then keeps the count.
            val warehouseCode = controlarDao?.getWarehouseCode(idDepositoInt)
                ?: return Result.failure(Exception("No se encontró WarehouseCode para depósito $idDepositoInt"))

            // Ajusta el contado con las ventas/NC posteriores al momento del conteo.
            val (conteosAjustados, ajustesVentas) = ajustarConteosPorVentas(idDepositoInt, conteos)

            // Fecha y hora actual en zona Argentina
            val zona = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
            val formatoFecha = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            formatoFecha.timeZone = zona
            val formatoHora = SimpleDateFormat("HH:mm:ss", Locale.US)
            formatoHora.timeZone = zona
            val ahora = Date()
            // The current Buenos Aires date and time fill in for counts that lack their own
            // countDate or countTime.
            val countDate = formatoFecha.format(ahora)
            val countTime = formatoHora.format(ahora)

            // serializeNulls keeps null map values as explicit JSON nulls instead of omitting
            // them.
            val gson = GsonBuilder().serializeNulls().create()
            val loteType = LoteNumberLinesType().type

            val lines = conteosAjustados.map { conteo ->
                val itemCode = itemCodeDe(conteo)

                // Example: WarehouseCode 7 becomes "0007"; values of four or more characters are
                // left as they are.
                val line: MutableMap<String, Any?> = mutableMapOf(
                    "ItemCode" to itemCode,
                    // WarehouseCode con padding a 4 dígitos
                    "WarehouseCode" to warehouseCode.toString().padStart(4, '0'),
                    "CountedQuantity" to conteo.conteoFisico,
                    "CountDate" to (conteo.countDate ?: countDate),
                    "CountTime" to (conteo.countTime ?: countTime)
                )

                if (conteo.loteNumberLinesJson != null) {
                    try {
                        // Unparseable lot JSON is only logged, and the line goes out without
                        // LoteNumberLines but still carries CountedQuantity.
                        val lotes: List<Map<String, Any?>> = gson.fromJson(conteo.loteNumberLinesJson, loteType)
                        line["LoteNumberLines"] = lotes
                    } catch (e: Exception) {
                        Log.w(TAG, "Error parsing loteNumberLinesJson: ${e.message}")
                    }
                }

                line
            }

            val payload = mapOf(
                "Remarks" to "Recuento de inventario",
                "Lines" to lines
            )

            val jsonBody = gson.toJson(payload)
            Log.d(TAG, "ALMA inventory_postings payload: $jsonBody")

            // The payload goes as a serialized string, and a successful result's value is used as
            // the response text.
            val result = cloudApi.postInventoryPostings(jsonBody)

            val error = result.exceptionOrNull()
            val mensaje = if (error == null) {
                // A blank success body is replaced with a fixed OK text for the saved file.
                result.getOrThrow().trim().ifBlank { "Sincronizado OK" }
            } else {
                error.message?.trim()?.takeIf { it.isNotBlank() } ?: "Error desconocido al enviar a SAP"
            }
            // Colapsa 2+ saltos de línea seguidos a uno solo.
            val mensajeNormalizado = mensaje.replace(Regex("\\n{2,}"), "\n")
            // The file is written on both success and failure before the result is returned; an
            // error while writing never changes the result.
            guardarPayloadLog(jsonBody, sucursal, mensajeNormalizado)

            // Success carries the sales-adjustment summary; failure passes the endpoint's
            // exception through unchanged.
            return result.map { ajustesVentas }
        } catch (e: Exception) {
            Log.e(TAG, "enviarInventarioALMA exception: ${e.message}", e)
            return Result.failure(e)
        }
    }

    /**
     * Guarda el JSON que se envia a SAP, precedido por el mensaje de respuesta, en un archivo
     * de Downloads.
     *
     * API 29+: MediaStore.Downloads.
     * Versiones anteriores: Environment.getExternalStoragePublicDirectory.
     */
    private fun guardarPayloadLog(jsonBody: String, sucursalCode: String, mensajeSap: String) {
        // The filename timestamp uses the device's default zone, unlike the Buenos Aires times in
        // the payload, and has one-second resolution.
        val timestamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())
        // Example: " Casa Central #2 " becomes "Casa_Central_2"; an empty or all-symbol code falls
        // back to "sucursal".
        val nombreSucursal = sanitizarNombreArchivo(sucursalCode).ifBlank { "sucursal" }
        // Mensaje primero; el payload sigue separado por una linea en blanco.
        val contenido = "$mensajeSap\n\n$jsonBody"

        try {
            // On API 29 and above the file goes through MediaStore without a file path; older
            // versions write directly into the public Downloads folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                guardarPayloadLogMediaStore("SAP_${nombreSucursal}_$timestamp.json", contenido)
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (!dir.exists()) dir.mkdirs()
                val archivo = File(dir, "SAP_${nombreSucursal}_$timestamp.json")
                // With append set to false, an existing file of the same name is overwritten.
                FileWriter(archivo, false).use { it.append(contenido) }
                Log.d(TAG, "Payload ALMA guardado en ${archivo.absolutePath}")
            }
        } catch (e: Exception) {
            // Un fallo al guardar el respaldo solo se registra.
            Log.e(TAG, "No se pudo guardar el JSON enviado a SAP: ${e.message}", e)
        }
    }

    /** Limpia el nombre de sucursal para usarlo como parte de un nombre de archivo. */
    private fun sanitizarNombreArchivo(nombre: String): String =
        nombre.trim().replace(Regex("[^\\p{L}\\p{N}]+"), "_").trim('_').take(40)

    /**
     * An insert failure throws, and guardarPayloadLog catches and logs it. A null output stream
     * writes nothing but still logs the save.
     */
    @android.annotation.TargetApi(Build.VERSION_CODES.Q)
    private fun guardarPayloadLogMediaStore(nombreArchivo: String, contenido: String) {
        // The ContentResolver comes from the application singleton, so no Context has to be passed
        // in.
        val resolver = ControlarApp.getInstance().contentResolver
        val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, nombreArchivo)
            put(MediaStore.MediaColumns.MIME_TYPE, "application/json")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        val uri = resolver.insert(collection, values)
            ?: throw IllegalStateException("No se pudo crear el archivo en Downloads")
        // Kotlin's toByteArray encodes the text as UTF-8.
        resolver.openOutputStream(uri)?.use { it.write(contenido.toByteArray()) }
        Log.d(TAG, "Payload ALMA guardado en Downloads/$nombreArchivo")
    }

    // ─── Ajuste de conteos por ventas posteriores al conteo ───

    /**
     * Ajusta cada conteo con las ventas y notas de credito emitidas desde el momento en que se conto.
     *
     * Devuelve los conteos (con [ConteoInventarioEntity.loteNumberLinesJson] actualizado para
     * lotes) y un resumen de cuantos productos fueron ajustados y el neto aplicado.
     */
    private suspend fun ajustarConteosPorVentas(
        idDepositoInt: Int,
        conteos: List<ConteoInventarioEntity>
    ): Pair<List<ConteoInventarioEntity>, AjusteVentasResumen> {
        val sinAjuste = AjusteVentasResumen(0, 0.0)
        if (conteos.isEmpty()) return conteos to sinAjuste

        // Fecha de corte por producto: fecha+hora del conteo en zona Argentina.
        val cortePorProducto = conteos.associate { it.idProducto to parseConteoCutoffMillis(it) }
        // The earliest cutoff of all counts bounds a single cloud query; each count is then
        // filtered against its own cutoff below.
        val corteMinimo = cortePorProducto.values.filterNotNull().minOrNull()
        if (corteMinimo == null) {
            Log.d(TAG, "Ajuste ALMA: ningún conteo tiene countDate/countTime, se envía sin ajustar.")
            return conteos to sinAjuste
        }

        val zoneId = java.time.ZoneId.of("America/Argentina/Buenos_Aires")
        // The cutoff is formatted in Buenos Aires time with an explicit offset (XXX), so the text
        // identifies the instant unambiguously.
        val timestampSql = java.time.Instant.ofEpochMilli(corteMinimo)
            .atZone(zoneId)
            .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))

        val ventasResult = cloudApi.getVentasItemsDesde(idDepositoInt, timestampSql)
        if (ventasResult.isFailure) {
            // Sin ventas no se bloquea el envío: se envía el conteo sin ajuste.
            Log.w(TAG, "Ajuste ALMA: no se pudieron obtener ventas (${ventasResult.exceptionOrNull()?.message}). Se envía sin ajustar.")
            return conteos to sinAjuste
        }
        val ventas = ventasResult.getOrThrow()
        // With no sales, the counts are returned untouched along with a zero summary.
        if (ventas.isEmpty()) return conteos to sinAjuste

        // IdProducto -> ItemCode, para cruzar ventas con conteos por ItemCode.
        // Cache local para no consultar Room una vez por venta.
        val itemCodePorProducto = conteos.associateTo(mutableMapOf<String, String>()) { it.idProducto to itemCodeDe(it) }
        // Sales are grouped by ItemCode, not by idProducto, so a sale of any product sharing a
        // count's ItemCode adjusts that count.
        val ventasPorItemCode = mutableMapOf<String, MutableList<VentaItemConFecha>>()
        for (venta in ventas) {
            // Sales without idproducto are ignored.
            val idProducto = venta.idproducto ?: continue
            val itemCode = itemCodeDeVendido(itemCodePorProducto, idProducto)
            ventasPorItemCode.getOrPut(itemCode) { mutableListOf() }.add(venta)
        }

        val gson = GsonBuilder().serializeNulls().create()
        val lotesType = MutableLoteNumberLinesType().type

        var productosAfectados = 0
        var netoTotal = 0.0
        val detalles = mutableListOf<String>()

        val ajustados = conteos.map { conteo ->
            val ventasAplicables = ventasPorItemCode[itemCodePorProducto.getValue(conteo.idProducto)] ?: return@map conteo
            val corteMillis = cortePorProducto[conteo.idProducto] ?: return@map conteo
            // A sale applies only if its fdocumento is at or after this product's own count time;
            // sales with unparseable dates are excluded.
            val seAplicaron = ventasAplicables.filter { venta ->
                val fdocMillis = parseFdocumentoMillis(venta.fdocumento)
                fdocMillis != null && fdocMillis >= corteMillis
            }
            if (seAplicaron.isEmpty()) return@map conteo

            var conteoAjustado = conteo.conteoFisico
            var cambioNeto = 0.0
            var seAjusto = false
            val loteLines = conteo.loteNumberLinesJson?.let { raw ->
                try {
                    gson.fromJson<MutableList<MutableMap<String, Any?>>>(raw, lotesType) ?: mutableListOf()
                } catch (_: Exception) {
                    mutableListOf()
                }
            } ?: mutableListOf<MutableMap<String, Any?>>()

            // Dedup por id de línea y, en productos con lote/serie, por lote/serie + signo.
            val idsMovVistos = mutableSetOf<String>()
            val seriesVistas = mutableSetOf<String>()

            for (venta in seAplicaron) {
                val movId = venta.id
                // add returns false for an id already seen, so a sale line returned twice is
                // applied once.
                if (movId != null && !idsMovVistos.add(movId)) {
                    Log.d(TAG, "Ajuste ALMA: línea ${venta.id} repetida para ${conteo.sProducto}, se omite.")
                    continue
                }
                // Sin iaplicstock se toma como salida de stock (-1)
                val signo = venta.iaplicstock ?: -1
                val comentario = venta.scomentario?.trim()

                // Con lote/serie el comentario trae "LoteNumber;Cantidad;LoteNumber2" y se ajustan
                // también las líneas de lote; sin él solo se ajusta la cantidad de rcantidad.
                if (!comentario.isNullOrEmpty() && comentario.contains(";")) {
                    // Example: comment "L7;2;S1" gives loteNumber L7, cantidadLote 2 and
                    // loteNumber2 S1. "L7;x" falls back to rcantidad for the quantity.
                    val partes = comentario.split(";")
                    val loteNumber = partes.getOrNull(0)?.trim()
                    val cantidadLote = partes.getOrNull(1)?.trim()?.toDoubleOrNull() ?: venta.rcantidad
                    val loteNumber2 = partes.getOrNull(2)?.trim()?.takeIf { it.isNotEmpty() }

                    // Cada lote/serie con el mismo signo se aplica una sola vez.
                    val seriadoKey = "$loteNumber|${loteNumber2 ?: ""}|$signo"
                    // The key includes the sign, so a sale and a credit note of the same lot both
                    // apply, but a second sale of it does not.
                    if (!seriesVistas.add(seriadoKey)) {
                        Log.d(TAG, "Ajuste ALMA: seriado $seriadoKey ya aplicado para ${conteo.sProducto}, se omite.")
                        continue
                    }

                    // With loteNumber2 absent, only LoteNumber must match, and the first matching
                    // line is used.
                    val idxLote = loteLines.indexOfFirst {
                        it["LoteNumber"]?.toString() == loteNumber &&
                            (loteNumber2 == null || it["LoteNumber2"]?.toString() == loteNumber2)
                    }
                    if (signo < 0) {
                        if (idxLote >= 0) {
                            val actual = (loteLines[idxLote]["Quantity"] as? Number)?.toDouble() ?: 0.0
                            val nuevo = (actual - cantidadLote).coerceAtLeast(0.0)
                            // Example: a lot line with Quantity 5 and a sale of 2 leaves 3; a sale
                            // of 6 clamps to 0 and removes the line. A sale of a lot not in the
                            // lines changes no line but still lowers the count below.
                            if (nuevo <= 0.0) loteLines.removeAt(idxLote) else loteLines[idxLote]["Quantity"] = nuevo
                        }
                    } else {
                        if (idxLote >= 0) {
                            val actual = (loteLines[idxLote]["Quantity"] as? Number)?.toDouble() ?: 0.0
                            loteLines[idxLote]["Quantity"] = actual + cantidadLote
                        } else {
                            // A credit note for an unlisted lot adds a new line holding that
                            // quantity.
                            val nuevoLote = mutableMapOf<String, Any?>("LoteNumber" to (loteNumber ?: ""), "Quantity" to cantidadLote)
                            if (loteNumber2 != null) nuevoLote["LoteNumber2"] = loteNumber2
                            loteLines.add(nuevoLote)
                        }
                    }
                    val delta = cantidadLote * signo
                    // Example: count 10, a sale of 3 gives 7, and a credit note of 2 then gives 9.
                    // The count is clamped at 0 while cambioNeto keeps the full delta, so count 2
                    // with a sale of 5 ends at 0 with cambioNeto -5.
                    conteoAjustado = (conteoAjustado + delta).coerceAtLeast(0.0)
                    cambioNeto += delta
                } else {
                    val delta = venta.rcantidad * signo
                    conteoAjustado = (conteoAjustado + delta).coerceAtLeast(0.0)
                    cambioNeto += delta
                }
                seAjusto = true
            }

            // A count whose applicable sales were all skipped as repeats is returned unchanged and
            // is not counted as affected.
            if (!seAjusto) return@map conteo
            productosAfectados++
            netoTotal += cambioNeto
            // Only positive changes get an explicit plus sign; negatives already carry their
            // minus. Example: -3.0 shows as "-3 uds".
            val signoTexto = if (cambioNeto > 0) "+" else ""
            detalles.add("${conteo.sProducto}: ${signoTexto}${formatearCantidad(cambioNeto)} uds")
            conteo.copy(
                conteoFisico = conteoAjustado,
                loteNumberLinesJson = if (conteo.loteNumberLinesJson != null) gson.toJson(loteLines) else conteo.loteNumberLinesJson
            )
        }

        Log.d(TAG, "Ajuste ALMA por ventas/NC: $productosAfectados productos ajustados, " +
            "ajuste neto $netoTotal uds (corte desde $timestampSql)")
        return ajustados to AjusteVentasResumen(productosAfectados, netoTotal, detalles)
    }

    /**
     * Resuelve el ItemCode (scodproveedor) de un producto vendido, usando el caché o consultando
     * el producto local. Fallback: scodproducto, o "id:<idProducto>" si no se encuentra.
     */
    private suspend fun itemCodeDeVendido(
        itemCodePorProducto: MutableMap<String, String>,
        idProducto: String
    ): String {
        // Counted products hit the cache; any other product is looked up once and cached, fallback
        // included.
        itemCodePorProducto[idProducto]?.let { return it }
        val producto = controlarDao?.getProductoById(idProducto)
        val itemCode = producto?.scodproveedor?.trim()?.takeIf { it.isNotBlank() }
            ?: producto?.scodproducto?.trim()
            ?: "id:$idProducto"
        itemCodePorProducto[idProducto] = itemCode
        return itemCode
    }

    /**
     * Examples: 3.0 gives "3", 2.5 gives "2.5" and -4.0 gives "-4".
     */
    private fun formatearCantidad(valor: Double): String =
        if (valor % 1.0 == 0.0) valor.toLong().toString() else valor.toString()

    /**
     * Combina countDate + countTime del conteo en zona Argentina. Si cualquiera de los dos es
     * null o no se puede parsear, devuelve null.
     */
    private fun parseConteoCutoffMillis(conteo: ConteoInventarioEntity): Long? {
        // A missing date or time makes this count ineligible for the sales adjustment.
        val fecha = conteo.countDate ?: return null
        val hora = conteo.countTime ?: return null
        return try {
            val formato = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            formato.timeZone = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
            // Reading the text in Buenos Aires time matches how guardarConteo formatted it, so the
            // result is the instant of the scan.
            formato.parse("${fecha}T$hora")?.time
        } catch (_: Exception) { null }
    }

    /**
     * Parsea `fdocumento` probando varios formatos: con zona explícita, con 'Z' literal (UTC) o
     * sin zona (se asume Argentina).
     */
    private fun parseFdocumentoMillis(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        val zonaAr = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
        val zonaUtc = TimeZone.getTimeZone("UTC")

        // Patterns are tried in order, from most specific to least, and the first that parses
        // wins.
        for (pattern in listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd HH:mm:ss"
        )) {
            try {
                val formato = SimpleDateFormat(pattern, Locale.US)
                // Patterns with a literal 'Z' carry no offset, so UTC is set for them. XXX
                // patterns take the offset from the text, and the plain pattern assumes Buenos
                // Aires.
                if (pattern.endsWith("'Z'")) {
                    formato.timeZone = zonaUtc
                } else if (!pattern.contains("XXX")) {
                    formato.timeZone = zonaAr
                }
                val fecha = formato.parse(value)
                if (fecha != null) return fecha.time
            } catch (_: Exception) {
                // se prueba el siguiente formato
            }
        }
        Log.w(TAG, "parseFdocumentoMillis: no se pudo parsear '$value'")
        // A null result excludes that sale from the adjustment.
        return null
    }

    // ─── Historial local ───────────────────────────────────────────

    fun getHistorial(): Flow<List<HistorialInventarioEntity>> =
        historialDao?.getHistorial() ?: flowOf(emptyList())

    /**
     * Returns -1 when the delegated save yields null.
     */
    suspend fun guardarHistorial(
        idDeposito: String,
        idDepositoInt: Int,
        nombreDeposito: String,
        exito: Boolean,
        mensaje: String,
        conteos: List<ConteoInventarioEntity>
    ): Long = withContext(Dispatchers.IO) {
        // Se guardan las entidades completas en conteosJson, así la recarga las reconstruye.
        guardarHistorial(this@InventarioRepository, conteos, idDeposito, idDepositoInt, nombreDeposito, exito, mensaje) ?: -1L
    }

    suspend fun recargarDesdeHistorial(historial: HistorialInventarioEntity) = withContext(Dispatchers.IO) {
        // The depósito's current count is replaced entirely by the one in the history entry.
        recargarDesdeHistorial(this@InventarioRepository, historial)
    }

    /**
     * With no historialDao this does nothing and returns null.
     */
    suspend fun eliminarHistorial(id: Long) = withContext(Dispatchers.IO) {
        historialDao?.eliminar(id)
    }
}
