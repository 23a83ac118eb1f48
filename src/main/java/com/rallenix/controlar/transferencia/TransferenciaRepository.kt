package com.rallenix.controlar.transferencia

import android.util.Log
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.data.room.TipoMovStockEntity
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.data.MovStockItemRequest
import com.rallenix.controlar.inventario.data.MovStockRequest
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.transferencia.data.TransferenciaItemDao
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class TransferenciaRepository(
    private val cloudApi: CloudApiService,
    private val dao: TransferenciaItemDao,
    private val syncRepository: SyncRepository
) {

    companion object {
        private const val TAG = "ControlAr_TransfRepo"
        private val gson = Gson()
        private val seriesType = object : TypeToken<List<String>>() {}.type
    }

    fun getItems(idDepOrigen: String): Flow<List<TransferenciaItemEntity>> =
        dao.getItems(idDepOrigen)

    suspend fun getOrigenesPendientes(): List<String> = withContext(Dispatchers.IO) {
        dao.getOrigenesPendientes()
    }

    suspend fun contarItems(idDepOrigen: String): Int = withContext(Dispatchers.IO) {
        dao.contarItems(idDepOrigen)
    }

    suspend fun limpiar(idDepOrigen: String) = withContext(Dispatchers.IO) {
        dao.limpiarOrigen(idDepOrigen)
    }

    suspend fun eliminarItem(idProducto: String, idDepOrigen: String) = withContext(Dispatchers.IO) {
        dao.eliminar(idProducto, idDepOrigen)
    }

    suspend fun actualizarCantidad(idProducto: String, idDepOrigen: String, cantidad: Double) =
        withContext(Dispatchers.IO) {
            dao.actualizarCantidad(idProducto, idDepOrigen, cantidad, System.currentTimeMillis())
        }

    /**
     * Acumula [cantidad] del producto informado en el listado de
     * transferencia. Si el producto ya esta en el listado, se suma la cantidad.
     */
    suspend fun agregarCantidad(
        producto: ProductoStock,
        origen: DepositoInventario,
        cantidad: Double
    ): TransferenciaItemEntity = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        val existente = dao.getItem(producto.idProducto, origen.id)
        val item = if (existente != null) {
            // Quantities accumulate: an existing 2.0 plus 3.0 stores 5.0. fechaCreacion is kept and
            // only fechaModificacion moves.
            existente.copy(cantidad = existente.cantidad + cantidad, fechaModificacion = now)
        } else {
            nuevoItem(producto, origen, cantidad, now)
        }
        dao.upsert(item)
        item
    }

    /**
     * Agrega items por numero de serie. Cada serie nueva suma su cantidad; las series ya
     * cargadas se ignoran (no se duplican). Devuelve la cantidad total agregada y cuantas
     * series fueron duplicadas.
     */
    suspend fun agregarSeries(
        producto: ProductoStock,
        origen: DepositoInventario,
        series: List<Pair<String, Double>>
    ): AgregarSeriesResult = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        val existente = dao.getItem(producto.idProducto, origen.id)
        // If the stored JSON cannot be parsed, it is treated as an empty list, so every incoming
        // series counts as new and the rewritten JSON keeps only readable content.
        val seriesActuales = existente?.seriesJson
            ?.let { runCatching { gson.fromJson<List<String>>(it, seriesType) }.getOrNull() }
            ?: emptyList()

        // Only series already stored are filtered out; the incoming list is not checked against
        // itself. Example: stored ["A"], incoming [("A",1.0),("B",1.0)] gives nuevas [("B",1.0)]
        // and duplicadas 1.
        val nuevas = series.filter { it.first !in seriesActuales }
        val duplicadas = series.size - nuevas.size

        // When nothing is new, the stored item is left untouched, including its fechaModificacion.
        if (nuevas.isEmpty()) {
            return@withContext AgregarSeriesResult(
                cantidadAgregada = 0.0,
                seriesAgregadas = 0,
                seriesDuplicadas = duplicadas
            )
        }

        // Example: new series ("B",1.0) and ("C",2.0) add 3.0 to the item's quantity.
        val cantidadNueva = nuevas.sumOf { it.second }
        val seriesJson = gson.toJson(seriesActuales + nuevas.map { it.first })

        val item = if (existente != null) {
            existente.copy(
                cantidad = existente.cantidad + cantidadNueva,
                fechaModificacion = now,
                seriesJson = seriesJson
            )
        } else {
            nuevoItem(producto, origen, cantidadNueva, now).copy(seriesJson = seriesJson)
        }
        dao.upsert(item)

        AgregarSeriesResult(
            cantidadAgregada = cantidadNueva,
            seriesAgregadas = nuevas.size,
            seriesDuplicadas = duplicadas
        )
    }

    private fun nuevoItem(
        producto: ProductoStock,
        origen: DepositoInventario,
        cantidad: Double,
        now: Long
    ) = TransferenciaItemEntity(
        idProducto = producto.idProducto,
        idDepOrigen = origen.id,
        idDepOrigenInt = origen.idDeposito,
        sProducto = producto.sProducto,
        sCodProducto = producto.sCodProducto,
        sEAN = producto.sEAN,
        cantidad = cantidad,
        rStockOrigen = producto.rStock,
        fechaCreacion = now,
        fechaModificacion = now
    )

    /**
     * Concreta la transferencia descontada del deposito de origen:
     *   1) Crea un movimiento de stock (movstock) con su documento consecutivo (numDoc).
     *   2) Por cada item: movstockitem de ENTRADA (+1) sobre el deposito de destino y
     *      movstockitem de SALIDA (-1) sobre el deposito de origen.
     *
     * Los items concretados se quitan del listado.
     */
    suspend fun enviarTransferencia(
        origen: DepositoInventario,
        destino: DepositoInventario,
        items: List<TransferenciaItemEntity>,
        operador: String
    ): Result<EnvioTransferenciaResult> = withContext(Dispatchers.IO) {
        // Exceptions from the DAO or the API become a failed Result and are logged. Early
        // validation failures return without logging.
        try {
            if (items.isEmpty()) {
                return@withContext Result.failure(Exception("No hay productos cargados para transferir"))
            }
            // The comparison uses idDeposito, the value sent in the requests, not the local id
            // used to key the list.
            if (origen.idDeposito == destino.idDeposito) {
                return@withContext Result.failure(Exception("El deposito de destino debe ser distinto al de origen"))
            }

            val tipo = buscarTipoTransferencia()
                ?: return@withContext Result.failure(
                    Exception("No se encontro el tipo de movimiento 'Transferencia'. Sincronice los datos e intente nuevamente.")
                )

            // The company is taken from the movement type, then from the origin deposit, then from
            // the synced company. Blank values are skipped in the first two.
            val idEmpresa = tipo.idempresa?.takeIf { it.isNotBlank() }
                ?: origen.idEmpresa?.takeIf { it.isNotBlank() }
                ?: syncRepository.getEmpresa()?.id
                ?: return@withContext Result.failure(Exception("No se pudo determinar la empresa"))

            val idPuntoVenta = resolverPuntoVenta(origen)

            // 1) Numero de documento consecutivo.
            val numDocResult = cloudApi.getUltimoNumDocMovStock(idPuntoVenta)
            if (numDocResult.isFailure) {
                return@withContext Result.failure(
                    Exception("No se pudo obtener el numero de documento: ${numDocResult.exceptionOrNull()?.message}")
                )
            }
            // The new document number is the last one plus one, so a last number of 41 gives 42.
            val numDoc = numDocResult.getOrThrow() + 1

            val idMovStock = UUID.randomUUID().toString()
            // UTC time with a literal Z suffix. One value is shared by the header and every item
            // so they carry the same timestamp.
            val fechaIso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(Date())

            // 2) Cabecera del movimiento de stock.
            val movStockRequest = MovStockRequest(
                id = idMovStock,
                idempresa = idEmpresa,
                idpv = idPuntoVenta,
                idnumdoc = numDoc,
                fmovimiento = fechaIso,
                fcarga = fechaIso,
                stipomovstock = tipo.stipomovstock,
                idtipomovstock = tipo.id,
                baplicado = "T",
                banulado = "F",
                iddepdestino = destino.idDeposito,
                iddeporigen = origen.idDeposito,
                sobservacion = "Envio de mercaderia nro $numDoc (PDA)",
                iestado = 0,
                fcreacion = fechaIso,
                fmodificacion = fechaIso
            )

            // The header is posted before any item, so it stays created with this numDoc even if
            // every item below fails.
            val movResult = cloudApi.postMovStock(movStockRequest)
            if (movResult.isFailure) {
                return@withContext Result.failure(
                    Exception("No se pudo crear el movimiento de stock: ${movResult.exceptionOrNull()?.message}")
                )
            }

            // 3) Items: entrada al destino + salida del origen por cada producto.
            val avanzados = mutableListOf<String>()      // idProducto concretados
            val productosConError = mutableListOf<String>()

            // For each product the entry to the destination is posted first and the exit from the
            // origin only after it succeeds. A product counts as sent only when both were
            // recorded.
            for (item in items) {
                // 3a) Entrada al deposito destino (+1).
                val altaId = UUID.randomUUID().toString()

                val altaRequest = MovStockItemRequest(
                    id = altaId,
                    idmovstock = idMovStock,
                    idempresa = idEmpresa,
                    idpv = idPuntoVenta,
                    idnumdoc = numDoc,
                    iddeposito = destino.idDeposito,
                    idproducto = item.idProducto,
                    rcantidad = item.cantidad,
                    rcantidadorig = item.cantidad,
                    isumaresta = 1,
                    soperadorcreacion = operador,
                    fcreacion = fechaIso
                )
                val altaResult = cloudApi.postMovStockItem(altaRequest)
                if (altaResult.isFailure) {
                    Log.e(TAG, "Error alta destino ${item.sProducto}: ${altaResult.exceptionOrNull()?.message}")
                    productosConError.add(item.sProducto)
                    continue
                }

                // 3b) Salida del deposito origen (-1).
                val bajaId = UUID.randomUUID().toString()
                // The exit reuses the entry request and changes only the id, the deposit and the
                // sign, so quantity, numDoc, operator and date match the entry.
                val bajaRequest = altaRequest.copy(
                    id = bajaId,
                    iddeposito = origen.idDeposito,
                    isumaresta = -1
                )
                val bajaResult = cloudApi.postMovStockItem(bajaRequest)
                if (bajaResult.isFailure) {
                    // El ingreso al destino quedo registrado pero la salida del origen fallo.
                    // Quedaria descuadre (+1 destino, 0 origen). Se reporta y NO se quita del listado.
                    Log.e(TAG, "Error baja origen ${item.sProducto}: ${bajaResult.exceptionOrNull()?.message}")
                    productosConError.add("${item.sProducto} (ingreso al destino registrado, falto la salida del origen)")
                    continue
                }

                avanzados.add(item.idProducto)
            }

            // 4) Quitar del listado los productos concretados.
            if (avanzados.isNotEmpty()) {
                // Only fully sent products are removed. Products with errors stay in the list
                // under origen.id.
                dao.eliminarVarios(origen.id, avanzados)
            }

            // Success is returned even when some or all items failed. totalEnviados may be 0, and
            // the caller has to read fallidos.
            Result.success(
                EnvioTransferenciaResult(
                    numeroDocumento = numDoc,
                    idPuntoVenta = idPuntoVenta,
                    totalEnviados = avanzados.size,
                    fallidos = productosConError
                )
            )
        } catch (e: Exception) {
            Log.e(TAG, "enviarTransferencia exception: ${e.message}", e)
            Result.failure(e)
        }
    }

    /** Tipo de movimiento 'Transferencia' (local, con fallback al endpoint). */
    private suspend fun buscarTipoTransferencia(): TipoMovStockEntity? {
        val tiposLocal = syncRepository.getTiposMovStockAll()
        val local = elegirTipo(tiposLocal)
        if (local != null) return local

        // The remote list is used only when no local type matches. Entries marked bactivo "F" are
        // dropped there, but the local list is not filtered. A failed call returns null, and the
        // caller reports it as a sync problem.
        val remoto = cloudApi.getTiposMovStock().getOrNull() ?: return null
        val activos = remoto.filter { !it.bactivo.equals("F", ignoreCase = true) }
        return elegirTipo(activos)
    }

    /**
     * An exact trimmed name "transferencia" is preferred over any name that merely contains
     * "transf".
     */
    private fun elegirTipo(tipos: List<TipoMovStockEntity>): TipoMovStockEntity? =
        tipos.firstOrNull { it.stipomovstock.trim().equals("transferencia", ignoreCase = true) }
            ?: tipos.firstOrNull { it.stipomovstock.contains("transf", ignoreCase = true) }

    /**
     * Punto de venta para el documento de transferencia. Prioridad:
     *  1) PV asociado al deposito de origen (si existe).
     *  2) PV de la sucursal del equipo (o del deposito si el equipo no tiene sucursal).
     *  3) 1 como ultimo recurso.
     */
    private fun resolverPuntoVenta(origen: DepositoInventario): Int {
        // The lowest PV linked to the deposit is used. A failed call or an empty list falls
        // through to the branch.
        cloudApi.getPuntosVentaDeDeposito(origen.idDeposito).getOrNull()
            ?.minOrNull()?.let { return it }

        // When the device has no branch, the deposit id is used as the branch id.
        val idSucursal = LocalPOS.localPOS.idSucursal ?: origen.idDeposito
        cloudApi.getPuntosVenta(idSucursal).getOrNull()
            ?.map { it.idPV }?.minOrNull()?.let {
                // The branch's lowest PV is used here too.
                Log.w(TAG, "Deposito ${origen.idDeposito} sin punto de venta asociado; se usa PV $it de la sucursal $idSucursal")
                return it
            }

        Log.w(TAG, "Sin punto de venta para el deposito ${origen.idDeposito}; se usa PV 1")
        return 1
    }
}
