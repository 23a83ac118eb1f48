/*
 * Drives a stock-movement checking flow: it loads deposits and movement types, searches movements
 * by date range, loads one movement's items with product data, and lets the user add counted
 * quantities by scan or search. Every screen change, dialog, error and count lives in one
 * ControlUiState held in _uiState, replaced by copy on each change. Counts for the open movement
 * are written to the dao after each confirmation and read back when that movement is reopened, so
 * an interrupted control can be resumed or discarded. At startup the order is session restore,
 * then deposits and types, then default dates.
 */
package com.rallenix.controlar.control

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.control.data.ControlEnCursoEntity
import com.rallenix.controlar.control.data.ItemControl
import com.rallenix.controlar.control.data.MovimientoHeader
import com.rallenix.controlar.control.data.MovimientoItem
import com.rallenix.controlar.control.data.toDomain
import com.rallenix.controlar.data.room.ControlarDao
import com.rallenix.controlar.inventario.data.DepositoInventario
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/**
 * Public actions read _uiState.value, build a copy and write it back; remote and database work
 * runs in viewModelScope with hops to Dispatchers.IO, and results are copied into the state after
 * the hop.
 */
class ControlViewModel(internal val context: Context) : ViewModel() {

    companion object {
        private const val TAG = "ControlAr_CtrlVM"
    }

    /**
     * syncRepository, cloudApi and dao are lateinit: each must be assigned before the first call
     * that reads it, such as cargarDepositos, which runs after restoreSession in init.
     */
    internal lateinit var syncRepository: SyncRepository
    internal lateinit var cloudApi: CloudApiService
    internal lateinit var dao: ControlarDao

    /**
     * Kept internal so that code in the same module can write state directly, not only through the
     * public setters.
     */
    internal val _uiState = MutableStateFlow(ControlUiState())
    val uiState: StateFlow<ControlUiState> = _uiState.asStateFlow()

    /**
     * The display format is not lenient, so a day like 32/01 fails instead of rolling into the next
     * month. These formatters are only used from the main dispatcher here.
     */
    private val displayDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { isLenient = false }
    /**
     * Used only to format a Date that displayDateFormat has already parsed, so its leniency never
     * matters.
     */
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Holds the latest suggestion search; procesarCodigo and buscarItemDebounced cancel it so an
     * older query cannot overwrite suggestions after a newer action.
     */
    private var searchJob: Job? = null
    // Saves run one at a time, in the order they were asked for.
    private val guardarMutex = Mutex()

    /**
     * Deposits are loaded only after restoreSession has returned from IO, and dates are set only
     * after cargarDepositos has launched its own coroutine, so dates may appear before the deposit
     * list.
     */
    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { restoreSession() }
            cargarDepositos()
            setDefaultDates()
        }
    }

    /**
     * Fractioned products show four decimals in the default locale, e.g. 2.5 becomes "2.5000";
     * other products drop the fraction toward zero, e.g. 2.9 becomes "2".
     */
    private fun formatCantidadVM(valor: Double, fraccionado: Boolean): String {
        return if (fraccionado) {
            String.format("%.4f", valor)
        } else {
            valor.toLong().toString()
        }
    }

    /**
     * Both ends of the range start as today, so a first search covers one day.
     */
    private fun setDefaultDates() {
        val today = Calendar.getInstance()
        val fechaHoy = displayDateFormat.format(today.time)
        _uiState.value = _uiState.value.copy(
            fechaDesde = fechaHoy,
            fechaHasta = fechaHoy
        )
    }

    // region Setup

    private fun cargarDepositos() {
        viewModelScope.launch {
            try {
                // The map from iddeposito to description is built from all deposits before
                // filtering, so depositosMap still names deposits the list below hides.
                val depositos = syncRepository.getDepositos().first()
                val codigoToNombreMap = depositos.associate { it.iddeposito to it.sdescripcion }

                val localPOS = LocalPOS.getLocalPOS()
                // When the POS has an idSucursal, only the deposit whose iddeposito equals it is
                // offered; if none matches, no deposit is selected and buscarMovimientos reports
                // "Seleccione un deposito".
                val filtrados = if (localPOS.idSucursal != null) {
                    depositos.filter { it.iddeposito == localPOS.idSucursal }
                } else {
                    depositos
                }

                val depositosUI = filtrados.map {
                    DepositoInventario(
                        id = it.id,
                        idDeposito = it.iddeposito,
                        sDescripcion = it.sdescripcion,
                        idEmpresa = it.idempresa
                    )
                }

                // Load tipos MovStock
                val tiposMovStockEntities = withContext(Dispatchers.IO) {
                    fetchTiposMovStock()
                }
                // Types are sorted by name; if none is named "Transferencia" in any case,
                // tipoSeleccionado is null and searches apply no type filter.
                val tipos = tiposMovStockEntities.map {
                    TipoMovStockSimple(id = it.id, nombre = it.stipomovstock)
                }.sortedBy { it.nombre }

                // Default: "Transferencia"
                val defaultTipo = tipos.find { it.nombre.equals("Transferencia", ignoreCase = true) }

                _uiState.value = _uiState.value.copy(
                    depositos = depositosUI,
                    depositoSeleccionado = depositosUI.firstOrNull(),
                    depositosMap = codigoToNombreMap,
                    tiposMovStock = tipos,
                    tipoSeleccionado = defaultTipo
                )
            } catch (e: Exception) {
                Log.e(TAG, "cargarDepositos error: ${e.message}", e)
                // Any failure leaves the existing deposit and type lists as they were and only
                // sets the error text.
                _uiState.value = _uiState.value.copy(error = "Error cargando depositos: ${e.message}")
            }
        }
    }

    fun setDeposito(dep: DepositoInventario) {
        _uiState.value = _uiState.value.copy(depositoSeleccionado = dep)
    }

    fun setTipoMovStock(tipo: TipoMovStockSimple?) {
        _uiState.value = _uiState.value.copy(tipoSeleccionado = tipo)
    }

    fun setEsEntrada(value: Boolean) {
        _uiState.value = _uiState.value.copy(esEntrada = value)
    }

    fun setFechaDesde(value: String) {
        _uiState.value = _uiState.value.copy(fechaDesde = value)
    }

    fun setFechaHasta(value: String) {
        _uiState.value = _uiState.value.copy(fechaHasta = value)
    }

    // endregion

    // region Buscar Movimientos

    private fun parseDisplayToIso(displayDate: String): String? {
        // Strict parsing turns "31/02/2024" into null, while "01/02/2024" becomes "2024-02-01".
        return try {
            val date = displayDateFormat.parse(displayDate) ?: return null
            isoDateFormat.format(date)
        } catch (_: Exception) {
            null
        }
    }

    /** Re-login automatico para obtener token fresco antes de las llamadas remotas. */
    private suspend fun ensureFreshToken() {
        val localPOS = LocalPOS.getLocalPOS()
        // The login runs only when domain, user and password are all non-empty; a failed login is
        // only logged, so the remote call that follows still runs.
        if (localPOS.dominio.isNotEmpty() && localPOS.usuario.isNotEmpty() && localPOS.password.isNotEmpty()) {
            val result = withContext(Dispatchers.IO) {
                syncRepository.login(localPOS.dominio, localPOS.usuario, localPOS.password)
            }
            if (result.isFailure) {
                Log.w(TAG, "ensureFreshToken failed: ${result.exceptionOrNull()?.message}")
            }
        }
    }

    /**
     * Deposit and both dates are checked on the caller's thread before any coroutine starts; on
     * either failure only error is set and isLoading stays untouched.
     */
    fun buscarMovimientos() {
        val deposito = _uiState.value.depositoSeleccionado
        if (deposito == null) {
            _uiState.value = _uiState.value.copy(error = "Seleccione un deposito")
            return
        }

        val fechaDesde = parseDisplayToIso(_uiState.value.fechaDesde)
        val fechaHasta = parseDisplayToIso(_uiState.value.fechaHasta)
        if (fechaDesde == null || fechaHasta == null) {
            _uiState.value = _uiState.value.copy(error = "Formato de fecha invalido (dd/MM/yyyy)")
            return
        }

        _uiState.value = _uiState.value.copy(isLoading = true, error = null)

        viewModelScope.launch {
            try {
                ensureFreshToken()

                val result = withContext(Dispatchers.IO) {
                    fetchMovimientosResult(deposito, fechaDesde, fechaHasta)
                }

                if (result.isFailure) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Error buscando movimientos: ${result.exceptionOrNull()?.message}"
                    )
                    return@launch
                }

                val headers = result.getOrThrow().map { it.toDomain() }

                // Filter by tipo if selected
                val tipoSelected = _uiState.value.tipoSeleccionado
                // The type filter is applied locally on the fetched headers, comparing
                // stipomovstock to the selected name ignoring case.
                val filtered = if (tipoSelected != null) {
                    headers.filter { it.stipomovstock.equals(tipoSelected.nombre, ignoreCase = true) }
                } else {
                    headers
                }

                // Newest first by document number
                val sorted = filtered.sortedWith(MovimientoNumDocDescendingComparator())
                // These ids let seleccionarMovimiento ask whether to resume saved counts for a
                // movement.
                val enCursoIds = getMovStockIdsEnCurso()

                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    pantalla = ControlPantalla.MOVIMIENTOS,
                    movimientos = sorted,
                    controlEnCursoIds = enCursoIds
                )
            } catch (e: Exception) {
                Log.e(TAG, "buscarMovimientos error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Error: ${e.message}"
                )
            }
        }
    }

    /**
     * A movement with saved counts opens a dialog instead of loading; continuarControlEnCurso,
     * descartarYAbrir or dismissDialogoEnCurso then resolve it.
     */
    fun seleccionarMovimiento(mov: MovimientoHeader) {
        // Si ya tiene control en curso, mostrar dialogo para continuar o descartar
        if (mov.id in _uiState.value.controlEnCursoIds) {
            _uiState.value = _uiState.value.copy(mostrarDialogoEnCurso = mov)
            return
        }
        cargarMovimiento(mov)
    }

    fun continuarControlEnCurso() {
        val mov = _uiState.value.mostrarDialogoEnCurso ?: return
        _uiState.value = _uiState.value.copy(mostrarDialogoEnCurso = null)
        // The saved rows stay in the dao, so cargarMovimiento restores them into the items.
        cargarMovimiento(mov)
    }

    fun descartarYAbrir() {
        val mov = _uiState.value.mostrarDialogoEnCurso ?: return
        _uiState.value = _uiState.value.copy(mostrarDialogoEnCurso = null)
        // The saved rows are deleted before loading, so the discarded counts are not restored
        viewModelScope.launch {
            // The delete takes guardarMutex so it cannot interleave with a save still running from
            // confirmarCantidad, and it completes before cargarMovimiento reads the rows back.
            withContext(Dispatchers.IO) { guardarMutex.withLock { dao.deleteControlEnCurso(mov.id) } }
            cargarMovimiento(mov)
        }
    }

    fun dismissDialogoEnCurso() {
        _uiState.value = _uiState.value.copy(mostrarDialogoEnCurso = null)
    }

    private fun cargarMovimiento(mov: MovimientoHeader) {
        // movimientoActual is set before loading so that later confirmations save under this
        // movement's id.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null, movimientoActual = mov)

        viewModelScope.launch {
            try {
                ensureFreshToken()

                val result = withContext(Dispatchers.IO) {
                    fetchMovimientoItems(mov)
                }

                if (result.isFailure) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Error cargando items: ${result.exceptionOrNull()?.message}"
                    )
                    return@launch
                }

                val items = result.getOrThrow().map { it.toDomain() }

                // Filter items by selected deposit
                val depositoSeleccionado = _uiState.value.depositoSeleccionado
                val filteredItems = if (depositoSeleccionado != null) {
                    // Only items of the selected deposit are kept, comparing each item's
                    // iddeposito to the deposit's idDeposito.
                    items.filter { it.iddeposito == depositoSeleccionado.idDeposito }
                } else {
                    items
                }

                // Enrich items with product metadata
                val enriched = enrichItems(filteredItems)
                val sorted = enriched.sortedBy { it.productoNombre }

                // Restaurar contadores de control en curso si los hay
                val restaurados = restaurarControlEnCurso(mov.id, sorted)

                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    pantalla = ControlPantalla.CONTROL,
                    itemsControl = restaurados,
                    sugerencias = emptyList(),
                    busqueda = ""
                )
            } catch (e: Exception) {
                Log.e(TAG, "seleccionarMovimiento error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Error: ${e.message}"
                )
            }
        }
    }

    /**
     * Products are read once and indexed by id; an item whose product is missing gets "Producto
     * desconocido", an empty code and null EANs, so it can only be reached through search.
     * esFraccionado is true only for besfraccionado "T", and the expected quantity drops the sign,
     * e.g. -12 becomes 12.
     */
    private suspend fun enrichItems(items: List<MovimientoItem>): List<ItemControl> {
        return withContext(Dispatchers.IO) {
            val productosEntity = syncRepository.productos.first()
            val productosMap = productosEntity.associateBy { it.id }

            items.map { item ->
                val prod = productosMap[item.idproducto]
                ItemControl(
                    item = item,
                    productoNombre = prod?.snombre ?: "Producto desconocido",
                    productoCodigo = prod?.scodproducto ?: "",
                    productoEAN = prod?.sean,
                    productoEAN2 = prod?.sean2,
                    productoEAN3 = prod?.sean3,
                    productoEAN4 = prod?.sean4,
                    productoEAN5 = prod?.sean5,
                    productoEANBulto = prod?.seanbulto,
                    unidadesPorBulto = prod?.rcantunidadesporbulto,
                    esFraccionado = prod?.besfraccionado == "T",
                    cantidadEsperada = kotlin.math.abs(item.rcantidad),
                    cantidadContada = 0.0
                )
            }
        }
    }

    // endregion

    // region Control

    fun procesarCodigo(codigo: String) {
        // Any pending search is cancelled and suggestions cleared before the code is checked, even
        // when the code turns out blank.
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(busqueda = "", sugerencias = emptyList())

        // The nullable EAN fields compare as unequal to a non-empty code, so items without EANs
        // never match on them.
        val codigoClean = codigo.trim()
        if (codigoClean.isEmpty()) return

        val items = _uiState.value.itemsControl

        // Buscar match directo por EAN o Codigo en items ya cargados
        val match = items.find { itemControl ->
            itemControl.productoEAN.equals(codigoClean, ignoreCase = true) ||
                    itemControl.productoEAN2.equals(codigoClean, ignoreCase = true) ||
                    itemControl.productoEAN3.equals(codigoClean, ignoreCase = true) ||
                    itemControl.productoEAN4.equals(codigoClean, ignoreCase = true) ||
                    itemControl.productoEAN5.equals(codigoClean, ignoreCase = true) ||
                    itemControl.productoCodigo.equals(codigoClean, ignoreCase = true)
        }

        // The first item in list order wins when several share a code; unit EANs and product code
        // are checked before the bulto EAN.
        if (match != null) {
            _uiState.value = _uiState.value.copy(
                mostrarDialogoCantidad = ItemControlParaContar(item = match)
            )
            return
        }

        val matchBulto = items.find { ic ->
            ic.productoEANBulto.equals(codigoClean, ignoreCase = true)
        }
        // A bulto match opens the dialog in bulto mode; a product without unidadesPorBulto counts
        // one unit per bulto.
        if (matchBulto != null) {
            _uiState.value = _uiState.value.copy(
                mostrarDialogoCantidad = ItemControlParaContar(
                    item = matchBulto,
                    esBulto = true,
                    unidadesPorBulto = matchBulto.unidadesPorBulto ?: 1.0
                )
            )
            return
        }

        // Buscar en server si no esta en la lista de items cargados
        viewModelScope.launch {
            // Codes not found locally go to procesarCodigoPorBulto with the item list as it was
            // when the code arrived.
            procesarCodigoPorBulto(items, codigoClean)
        }
    }

    /**
     * The query text is stored on every keystroke; queries shorter than two characters clear the
     * suggestions without starting a search.
     */
    fun buscarItemDebounced(query: String) {
        _uiState.value = _uiState.value.copy(busqueda = query)
        searchJob?.cancel()

        if (query.length < 2) {
            _uiState.value = _uiState.value.copy(sugerencias = emptyList())
            return
        }

        searchJob = viewModelScope.launch {
            searchItemDebounced(query)
        }
    }

    fun seleccionarItem(item: ItemControl) {
        _uiState.value = _uiState.value.copy(
            busqueda = "",
            sugerencias = emptyList(),
            mostrarDialogoCantidad = ItemControlParaContar(item = item)
        )
    }

    /**
     * Counts accumulate, they never replace: bulto input is truncated to whole bultos and units
     * are kept apart, with the total rebuilt as bultos times unidadesPorBulto plus loose units.
     * With 12 per bulto, 1 bulto and 3 loose units, adding 2 bultos gives 3 bultos and 3 × 12 + 3
     * = 39; adding 2.5 units instead gives 5.5 loose units and 12 + 5.5 = 17.5.
     */
    fun confirmarCantidad(cantidad: Double, esBultoMode: Boolean = false) {
        val state = _uiState.value
        val itemParaContar = state.mostrarDialogoCantidad ?: return
        val item = itemParaContar.item
        // Bulto mode applies when the dialog was opened by a bulto code or the caller asks for it.
        val esBulto = esBultoMode || itemParaContar.esBulto

        val updatedItems = state.itemsControl.map {
            if (it.item.id == item.item.id) {
                if (esBulto) {
                    val u = it.unidadesPorBulto ?: 1.0
                    val bultosNuevos = cantidad.toInt()
                    val bultosTotal = it.bultosContados + bultosNuevos
                    val totalContado = bultosTotal * u + it.unidadesSueltasContadas
                    it.copy(bultosContados = bultosTotal, cantidadContada = totalContado)
                } else {
                    val unidadesTotal = it.unidadesSueltasContadas + cantidad
                    val u = it.unidadesPorBulto ?: 1.0
                    val totalContado = it.bultosContados * u + unidadesTotal
                    it.copy(unidadesSueltasContadas = unidadesTotal, cantidadContada = totalContado)
                }
            } else {
                it
            }
        }

        // Feedback
        val updatedItem = updatedItems.find { it.item.id == item.item.id }
        // The feedback total falls back to 0.0 if the item is no longer in the list.
        val total = updatedItem?.totalContado ?: 0.0
        val formatted = formatCantidadVM(total, item.esFraccionado)
        // The plural is used only above one bulto: 1 gives " bulto", 3 gives " bultos".
        val unidadLabel = if (esBulto) " bulto${if (cantidad.toInt() > 1) "s" else ""}" else " uds"
        val cantidadLabel = if (esBulto) cantidad.toInt().toString() else formatCantidadVM(cantidad, item.esFraccionado)
        val msg = "${item.productoNombre}: +$cantidadLabel$unidadLabel (total: $formatted)"

        // A single write closes the dialog, applies the counts and shows the message.
        _uiState.value = _uiState.value.copy(mostrarDialogoCantidad = null, itemsControl = updatedItems, snackbar = msg)

        // Guardar control en curso
        val idMovStock = _uiState.value.movimientoActual?.id
        // No save happens until a movement is open; the save gets the list just computed, not a
        // later state.
        if (idMovStock != null) {
            viewModelScope.launch {
                guardarControlEnCurso(idMovStock, updatedItems)
            }
        }
    }

    fun dismissDialogoCantidad() {
        _uiState.value = _uiState.value.copy(mostrarDialogoCantidad = null)
    }

    fun toggleFiltrarPendientes() {
        _uiState.value = _uiState.value.copy(filtrarPendientes = !_uiState.value.filtrarPendientes)
    }

    fun dismissSnackbar() {
        _uiState.value = _uiState.value.copy(snackbar = null)
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun volverAMovimientos() {
        // Guardar control en curso antes de volver
        val idMovStock = _uiState.value.movimientoActual?.id
        val items = _uiState.value.itemsControl
        // The save runs only when something was counted; with nothing counted, rows saved earlier
        // for this movement are left as they are.
        if (idMovStock != null && items.any { it.totalContado > 0 }) {
            viewModelScope.launch {
                guardarControlEnCurso(idMovStock, items)
            }
        }
        _uiState.value = _uiState.value.copy(
            pantalla = ControlPantalla.MOVIMIENTOS,
            movimientoActual = null,
            itemsControl = emptyList(),
            sugerencias = emptyList(),
            busqueda = ""
        )
        // Refrescar lista de movimientos
        viewModelScope.launch { buscarMovimientos() }
    }

    /**
     * The date, deposit and type filters are kept, so the user returns to the previous search
     * criteria.
     */
    fun volverAFiltros() {
        _uiState.value = _uiState.value.copy(
            pantalla = ControlPantalla.FILTROS,
            movimientos = emptyList()
        )
    }

    // endregion

    // region Control en Curso

    fun descartarControlEnCurso(idMovStock: String) {
        // Removes every saved row for the movement on IO without touching the current state.
        viewModelScope.launch(Dispatchers.IO) {
            dao.deleteControlEnCurso(idMovStock)
        }
    }

    /**
     * The saved set is rebuilt from scratch: all rows for the movement are deleted, then one row
     * per item with a positive total is written, so items at zero leave no row.
     */
    private suspend fun guardarControlEnCurso(idMovStock: String, items: List<ItemControl>): Unit = guardarMutex.withLock {
        dao.deleteControlEnCurso(idMovStock)
        items.filter { it.totalContado > 0 }.forEach { item ->
            dao.upsertControlEnCurso(
                ControlEnCursoEntity(
                    idMovStock = idMovStock,
                    idMovStockItem = item.item.id,
                    idProducto = item.item.idproducto,
                    bultosContados = item.bultosContados,
                    unidadesSueltasContadas = item.unidadesSueltasContadas,
                    cantidadContada = item.totalContado
                )
            )
        }
        Log.i(TAG, "Control en curso guardado: $idMovStock, ${items.count { it.totalContado > 0 }} items")
    }

    /**
     * Rows are matched to items by idMovStockItem; items without a row keep zero counts, and rows
     * whose item is not in the list are ignored.
     */
    private suspend fun restaurarControlEnCurso(idMovStock: String, items: List<ItemControl>): List<ItemControl> {
        val guardados = withContext(Dispatchers.IO) { dao.getControlEnCurso(idMovStock) }
        if (guardados.isEmpty()) return items

        val contadoresMap = guardados.associateBy { it.idMovStockItem }
        return items.map { item ->
            val saved = contadoresMap[item.item.id]
            if (saved != null) {
                item.copy(
                    cantidadContada = saved.cantidadContada,
                    bultosContados = saved.bultosContados,
                    unidadesSueltasContadas = saved.unidadesSueltasContadas
                )
            } else {
                item
            }
        }
    }

    /**
     * Returned as a set so membership checks in seleccionarMovimiento do not depend on order or
     * duplicates.
     */
    suspend fun getMovStockIdsEnCurso(): Set<String> {
        return withContext(Dispatchers.IO) {
            dao.getMovStockIdsConControlEnCurso().toSet()
        }
    }

    // endregion
}
