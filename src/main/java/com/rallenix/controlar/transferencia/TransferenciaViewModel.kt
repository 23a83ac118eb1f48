/*
 * Drives a stock transfer between two deposits, from choosing origin and destination to loading
 * items and sending them. At startup the deposit list is loaded and an origin and destination are
 * preselected. When the user continues, any items already stored for that origin can be resumed or
 * discarded. The origin's catalog is then loaded, into productosList and productosMap, and an
 * observer on the stored items starts. Scanned or searched codes resolve to a quantity dialog or a
 * balance-scale entry, and both accumulate through the repository until enviarTransferencia sends
 * the items. All screen state lives in the single _uiState flow, and each change is written as a
 * copy of the current value.
 */
package com.rallenix.controlar.transferencia

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallenix.controlar.Globales
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.inventario.PendienteInfo
import com.rallenix.controlar.inventario.ProductoParaContar
import com.rallenix.controlar.inventario.SnackbarData
import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.pedidos.CodigoDeBarras
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/**
 * The Context is kept so the balance barcode parser can be called with it.
 */
class TransferenciaViewModel(
    internal val context: Context
) : ViewModel() {

    companion object {
        /**
         * Log tag shared by every error and warning this class logs.
         */
        private const val TAG = "ControlAr_TransfVM"
    }

    /**
     * These dependencies are assigned from outside after construction. Reading one before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var prefs: TransferenciaPrefs
    internal lateinit var repository: TransferenciaRepository
    internal lateinit var cloudApi: CloudApiService
    internal lateinit var syncRepository: SyncRepository

    // ═══════════════════════════════════════════════════════
    //  ESTADO UI
    // ═══════════════════════════════════════════════════════

    internal val _uiState = MutableStateFlow(TransferenciaUiState())
    /**
     * Read-only view for the UI. Every change goes through _uiState.
     */
    val uiState: StateFlow<TransferenciaUiState> = _uiState.asStateFlow()

    // Catálogo de productos con stock del ORIGEN (para búsqueda y extracción de items)
    internal var productosList: List<ProductoStock> = emptyList()
    /**
     * Built together with productosList in cargarProductos and emptied in volverASeleccion. Room
     * lookups resolve through it, so a product missing from the origin's catalog comes back as
     * null. If idProducto repeats, associateBy keeps the last entry.
     */
    private var productosMap: Map<String, ProductoStock> = emptyMap()

    // Job de búsqueda con debounce
    private var searchJob: Job? = null
    /**
     * Holds the coroutine that observes the stored items. It is cancelled before a new one starts,
     * so only one observer runs at a time.
     */
    private var itemsJob: Job? = null

    /**
     * The initial load runs on IO and completes before mostrarStock is set and deposits are loaded.
     * cargarDepositos reads the lateinit prefs, repository and syncRepository, so they must be
     * assigned by then. An unassigned one throws inside its try and shows up as error.
     */
    init {
        // Carga inicial en IO, luego permiso de ver stock y depósitos
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inicializar()
            }
            // Stock is hidden in SAP mode, and also when the user lacks permission to see it.
            _uiState.value = _uiState.value.copy(
                mostrarStock = !Globales.esEmpresaSAP() && PermissionService.canVerStock
            )
            cargarDepositos()
        }
    }

    fun reintentar() {
        // A retry reruns the whole load. The origin and destination in state are kept if they are
        // still in the list.
        cargarDepositos()
    }

    // ═══════════════════════════════════════════════════════
    //  PANTALLA 1: Selección de depósitos
    // ═══════════════════════════════════════════════════════

    fun cargarDepositos() {
        // Set before the coroutine starts, so the loading screen shows at once. The error from the
        // last attempt is cleared here.
        _uiState.value = _uiState.value.copy(
            pantalla = PantallaTransferencia.CARGANDO,
            isLoading = true,
            error = null
        )

        viewModelScope.launch {
            try {
                // Cargar depósitos sincronizados
                val depositosRaw = syncRepository.getDepositos().first()

                val depositos = depositosRaw
                    .filter { it.bactivo?.equals("F", true) != true }
                    .map {
                        DepositoInventario(
                            id = it.id,
                            idDeposito = it.iddeposito,
                            sDescripcion = it.sdescripcion,
                            idEmpresa = it.idempresa
                        )
                    }
                    .sortedWith(DepositoDescripcionComparator())

                // With no deposits the screen stays in CARGANDO with the error set. The user can
                // leave it through reintentar.
                if (depositos.isEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "No se encontraron depositos. Intente sincronizar nuevamente."
                    )
                    return@launch
                }

                // Pre-seleccionar depósitos guardados
                val savedOrigenId = prefs.idDepositoOrigen
                val userSucursalId = LocalPOS.localPOS.idSucursal

                val currentOrigen = _uiState.value.origen
                // The origin is chosen in this order: the one already in state if it is still
                // listed, then the id saved in prefs, then the deposit whose idDeposito matches
                // the user's branch. For example, with no current origin and a saved id that is no
                // longer listed, the branch match is used, or null if none matches.
                val origen = (if (currentOrigen != null) depositos.find { it.id == currentOrigen.id } else null)
                    ?: depositos.find { it.id == savedOrigenId }
                    ?: if (userSucursalId != null) depositos.find { it.idDeposito == userSucursalId } else null

                val currentDestino = _uiState.value.destino
                // The current destination is kept only if it is still listed and differs from the
                // chosen origin. Otherwise the user must pick it again.
                val destino = (if (currentDestino != null) depositos.find { it.id == currentDestino.id } else null)
                    ?.takeIf { it.id != origen?.id }

                // Verificar pendientes para todos los orígenes
                val origenesPendientes = repository.getOrigenesPendientes()

                _uiState.value = _uiState.value.copy(
                    pantalla = PantallaTransferencia.SELECCION,
                    depositos = depositos,
                    origen = origen,
                    destino = destino,
                    origenesPendientes = origenesPendientes,
                    isLoading = false
                )
            } catch (e: Exception) {
                // This also catches a lateinit dependency that has not been assigned yet.
                Log.e(TAG, "cargarDepositos error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Error inesperado: ${e.message}"
                )
            }
        }
    }

    fun seleccionarOrigen(deposito: DepositoInventario) {
        // Saved right away, so the next cargarDepositos preselects this origin. A destination
        // equal to the new origin is cleared.
        prefs.idDepositoOrigen = deposito.id
        val currentDestino = _uiState.value.destino
        _uiState.value = _uiState.value.copy(
            origen = deposito,
            destino = currentDestino?.takeIf { it.id != deposito.id }
        )
    }

    fun seleccionarDestino(deposito: DepositoInventario) {
        // Choosing the origin as destination only shows an error. The previous destination stays.
        if (deposito.id == _uiState.value.origen?.id) {
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData("El deposito de destino debe ser distinto al de origen", SnackbarTipo.ERROR)
            )
            return
        }
        _uiState.value = _uiState.value.copy(destino = deposito)
    }

    fun continuar() {
        // Continuing needs both deposits chosen and different; otherwise the call does nothing.
        val origen = _uiState.value.origen ?: return
        val destino = _uiState.value.destino ?: return
        if (origen.id == destino.id) return

        viewModelScope.launch {
            // If the origin has stored items, the dialog shows how many and the load waits for
            // continuarPendiente or descartarPendiente.
            if (_uiState.value.origenesPendientes.contains(origen.id)) {
                val cantidad = repository.contarItems(origen.id)
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoPendiente = PendienteInfo(origen.id, origen.sDescripcion, cantidad)
                )
            } else {
                cargarProductos(origen)
            }
        }
    }

    fun continuarPendiente() {
        // Resuming closes the dialog and loads the catalog. The stored items stay and reappear
        // through the item observer.
        val origen = _uiState.value.origen ?: return
        _uiState.value = _uiState.value.copy(mostrarDialogoPendiente = null)
        viewModelScope.launch { cargarProductos(origen) }
    }

    fun descartarPendiente() {
        val origen = _uiState.value.origen ?: return
        _uiState.value = _uiState.value.copy(mostrarDialogoPendiente = null)
        viewModelScope.launch {
            // The items are cleared and the pending set refreshed before the catalog loads, so the
            // new observer starts from an empty list.
            repository.limpiar(origen.id)
            _uiState.value = _uiState.value.copy(
                origenesPendientes = repository.getOrigenesPendientes()
            )
            cargarProductos(origen)
        }
    }

    fun dismissDialogoPendiente() {
        _uiState.value = _uiState.value.copy(mostrarDialogoPendiente = null)
    }

    /** Antes de llamadas al servidor, asegura token válido con una sola llamada a login. */
    private suspend fun ensureFreshToken() {
        val pos = LocalPOS.localPOS
        // The login is skipped when the domain, user or password is empty. A failed login is only
        // logged, and the caller still makes its server request.
        if (pos.dominio.isEmpty() || pos.usuario.isEmpty() || pos.password.isEmpty()) return
        val result = withContext(Dispatchers.IO) {
            syncRepository.login(pos.dominio, pos.usuario, pos.password)
        }
        if (result.isFailure) {
            Log.w(TAG, "ensureFreshToken failed: ${result.exceptionOrNull()?.message}")
        }
    }

    // ═══════════════════════════════════════════════════════
    //  PANTALLA 2: Carga de items
    // ═══════════════════════════════════════════════════════

    /** Convierte un ProductoEntity de Room a ProductoStock. */
    private fun ProductoEntity.toProductoStock(idDeposito: String) = ProductoStock(
        idProducto = id,
        idEmpresa = idempresa,
        idDeposito = idDeposito,
        rStock = 0.0,
        sProducto = snombre,
        sCodProducto = scodproducto,
        sEAN = sean,
        sEAN2 = sean2,
        sEAN3 = sean3,
        sEAN4 = sean4,
        sEAN5 = sean5,
        sEANBulto = seanbulto,
        rCantUnidadesPorBulto = rcantunidadesporbulto,
        bActivo = bactivo,
        sFamilia = sfamilia,
        sDeposito = null,
        sAgruparPor = sagruparpor?.uppercase(),
        bEsFraccionado = besfraccionado,
        bSeriado = bseriado
    )

    /**
     * Runs inside a caller's coroutine. pantalla is not changed while loading; only isLoading is.
     */
    private suspend fun cargarProductos(origen: DepositoInventario) {
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            error = null
        )
        try {
            val productos: List<ProductoStock>

            // In SAP mode the catalog comes from the physical deposit, looked up by idDeposito.
            // Each product is tagged with the origin's id, and its stock is 0.
            if (Globales.esEmpresaSAP()) {
                // Modo SAP: productos del depósito físico
                val rows = syncRepository.getProductosDepositoFisico(origen.idDeposito).first()
                productos = rows.map { it.toProductoStock(origen.id) }
            } else {
                // Modo Cloud: cargar stock desde el servidor
                ensureFreshToken()
                // stockResult runs on IO and returns a Result, so a failure does not reach the
                // catch below.
                val stockResult = withContext(Dispatchers.IO) {
                    stockResult(origen)
                }
                // On failure the screen stays where it was, with error set.
                if (stockResult.isFailure) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Error al cargar stock: ${stockResult.exceptionOrNull()?.message}"
                    )
                    return
                }
                // A failed result has already returned above, so getOrThrow yields the list.
                productos = stockResult.getOrThrow()
            }

            // As with deposits, only an explicit "F" in any case marks a product inactive.
            val activos = productos.filter { it.bActivo.equals("F", ignoreCase = true) != true }
            productosList = activos
            productosMap = activos.associateBy { it.idProducto }

            // CARGA is set only after the catalog is in place, so scans on that screen search the
            // new origin.
            _uiState.value = _uiState.value.copy(
                pantalla = PantallaTransferencia.CARGA,
                totalProductos = activos.size,
                sugerencias = emptyList(),
                isLoading = false
            )

            // The previous observer is cancelled first, so items from the last origin stop flowing
            // into state.
            itemsJob?.cancel()
            itemsJob = viewModelScope.launch { observarItems(origen) }
        } catch (e: Exception) {
            Log.e(TAG, "cargarProductos error: ${e.message}", e)
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                error = "Error inesperado: ${e.message}"
            )
        }
    }

    /**
     * Leaving the load screen cancels the observer and any search and empties the catalog, so a
     * late scan finds nothing. The origin and destination stay selected.
     */
    fun volverASeleccion() {
        itemsJob?.cancel()
        searchJob?.cancel()
        // Limpiar datos stale del depósito anterior
        productosList = emptyList()
        productosMap = emptyMap()

        viewModelScope.launch {
            val pendientes = repository.getOrigenesPendientes()
            // pantalla goes to NAVEGADO rather than SELECCION. The pending set is refreshed so the
            // origin just used shows whether it still has stored items.
            _uiState.value = _uiState.value.copy(
                pantalla = PantallaTransferencia.NAVEGADO,
                origenesPendientes = pendientes,
                items = emptyList(),
                totalProductos = 0,
                sugerencias = emptyList(),
                isLoading = false,
                error = null,
                envioExitoso = false,
                mostrarDialogoCantidad = null,
                mostrarDialogoEdicion = null
            )
        }
    }

    /** Marca la pantalla como ya navegada. */
    fun onPantallaNavigated() {
        // Called by the UI after it handles a screen change, so the same pantalla value is not
        // acted on twice.
        _uiState.value = _uiState.value.copy(pantalla = PantallaTransferencia.NAVEGADO)
    }

    // ═══════════════════════════════════════════════════════
    //  BÚSQUEDA Y SKU/EAN
    // ═══════════════════════════════════════════════════════

    /** Cantidad ya cargada del producto en los items actuales, o null si no está cargado. */
    private fun cantidadExistenteDe(producto: ProductoStock): Double? =
        _uiState.value.items.find { it.idProducto == producto.idProducto }?.cantidad

    private fun abrirDialogoCantidad(producto: ProductoStock, esBulto: Boolean = false) {
        // Null when the product has no stored item yet. The dialog and the confirmation message
        // then treat it as a first entry.
        val cantExistente = cantidadExistenteDe(producto)
        _uiState.value = _uiState.value.copy(
            mostrarDialogoCantidad = ProductoParaContar(
                producto = producto,
                conteoExistente = cantExistente,
                esBulto = esBulto,
                unidadesPorBulto = producto.rCantUnidadesPorBulto ?: 1.0,
                esFraccionado = producto.bEsFraccionado == "T"
            )
        )
    }

    fun procesarCodigo(codigo: String) {
        // Any running search is cancelled and its suggestions cleared, so a late search result
        // cannot cover the scan.
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(sugerencias = emptyList())

        val codigoTrim = codigo.trim()
        // A blank or whitespace-only code is ignored with no message.
        if (codigoTrim.isEmpty()) return

        // Text that starts with "{" is treated as QR JSON and goes through no other lookup.
        if (codigoTrim.startsWith("{")) {
            procesarCodigoQR(codigoTrim)
            return
        }

        // 1. Búsqueda local por EAN/SKU en productosList (con stock del origen)
        val encontradoLocal = productosList.find {
            it.sEAN?.equals(codigoTrim, true) == true ||
            it.sEAN2?.equals(codigoTrim, true) == true ||
            it.sEAN3?.equals(codigoTrim, true) == true ||
            it.sEAN4?.equals(codigoTrim, true) == true ||
            it.sEAN5?.equals(codigoTrim, true) == true ||
            it.sCodProducto?.equals(codigoTrim, true) == true
        }
        if (encontradoLocal != null) {
            abrirDialogoCantidad(encontradoLocal)
            return
        }

        // 2. Búsqueda por EAN de bulto en productosList
        val encontradoBulto = productosList.find { it.sEANBulto?.equals(codigoTrim, true) == true }
        if (encontradoBulto != null) {
            abrirDialogoCantidad(encontradoBulto, esBulto = true)
            return
        }

        // 3. Búsqueda balanza + PLU + fallback Room en background
        viewModelScope.launch {
            // A code the balance parser accepts, with its product found, ends here. Otherwise the
            // search goes on to Room.
            if (procesarCodigoBalanza(codigoTrim)) return@launch

            val productoRoom = withContext(Dispatchers.IO) {
                productoBultoRoom(codigoTrim)
            }
            if (productoRoom != null) {
                // A product found in Room is accepted only if it is in the origin's catalog. It
                // always opens as a package, since this lookup goes by package code.
                val producto = productosMap[productoRoom.id]
                if (producto != null) {
                    abrirDialogoCantidad(producto, esBulto = true)
                    return@launch
                }
            }

            // Reached when every lookup fails, or when Room finds a product the origin does not
            // carry.
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData("Producto no encontrado: $codigoTrim", SnackbarTipo.ERROR)
            )
        }
    }

    /**
     * Procesa el texto JSON de un código QR con el depósito de origen actual.
     */
    private fun procesarCodigoQR(jsonTexto: String) {
        // Without a selected origin the QR code is dropped silently.
        val origen = _uiState.value.origen ?: return

        viewModelScope.launch {
            procesarCodigoQR(jsonTexto, origen)
        }
    }

    /**
     * Intenta procesar un código de balanza dentro de una sesión de TRANSFERENCIA.
     * Agrega la cantidad que trae el código o la convertida desde el importe
     * (precio de lista actual del producto). Acumula vía repository.agregarCantidad.
     *
     * Retorna true si el código fue tratado como balanza (y ya se informó el resultado);
     * false si no hay origen, no es de balanza o no se encontró el producto por PLU
     * (la búsqueda sigue con Room).
     */
    private suspend fun procesarCodigoBalanza(codigoTrim: String): Boolean {
        val origen = _uiState.value.origen ?: return false

        // The parser fills the fields of parsed in place. bEsBalanza, sCodigo, rCantidad and
        // rPrecio are read from it afterwards.
        val parsed = CodigoDeBarras().apply { sCodBarra = codigoTrim }
        Globales.ParserCodigoDeBarras(context, parsed)
        if (!parsed.bEsBalanza) return false

        // A sum code returns true, so no further product lookup runs for it.
        if (parsed.bEsCodigoDeSuma) {
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData(
                    "Codigo de suma de balanza (${parsed.sCodigo}): no corresponde a un producto",
                    SnackbarTipo.INFO
                )
            )
            return true
        }

        // A PLU that matches nothing returns false, so procesarCodigo goes on to its Room lookup.
        val producto = buscarProductoPorPlu(parsed.sCodigo) ?: return false

        // A quantity in the code wins over a price. For example, rCantidad 0.75 adds 0.75. With
        // rCantidad 0 and rPrecio 1500 at a list price of 1000, it adds 1.5.
        val cantidadAgregar: Double = when {
            // Modo kg/unidades: la cantidad viene en el código
            parsed.rCantidad > 0.0 -> parsed.rCantidad
            // Modo importe: convertir importe ÷ precio de lista actual
            parsed.rPrecio > 0.0 -> {
                val precioUnitario = obtenerPrecioUnitario(producto.idProducto)
                if (precioUnitario == null || precioUnitario <= 0.0) {
                    _uiState.value = _uiState.value.copy(
                        snackbar = SnackbarData(
                            "${producto.sProducto}: el codigo trae importe pero el producto " +
                                "no tiene precio para convertirlo a cantidad",
                            SnackbarTipo.ERROR
                        )
                    )
                    return true
                }
                parsed.rPrecio / precioUnitario
            }
            else -> 0.0
        }

        // Reached when the code has neither a quantity nor a price, or when the division gives 0
        // or less.
        if (cantidadAgregar <= 0.0) {
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData(
                    "${producto.sProducto}: el codigo de balanza no trae cantidad",
                    SnackbarTipo.ERROR
                )
            )
            return true
        }

        try {
            // agregarCantidad adds to any stored amount and returns the updated item. For example,
            // 2 stored plus 1.5 scanned shows "+1.5 = 3.5".
            val actualizado = repository.agregarCantidad(producto, origen, cantidadAgregar)
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData(
                    "${producto.sProducto}: +${formatearCantidad(cantidadAgregar)} = " +
                        "${formatearCantidad(actualizado.cantidad)}",
                    SnackbarTipo.EXITO,
                    true
                )
            )
        } catch (e: Exception) {
            Log.e(TAG, "procesarCodigoBalanza error: ${e.message}", e)
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData("Error al guardar: ${e.message}", SnackbarTipo.ERROR)
            )
        }
        // Returns true even when saving failed, because the error has already been shown.
        return true
    }

    /**
     * Busca un producto por PLU del código de barras: primero en productosList
     * (matchBarcode y padStart del código) y luego por PLU numérico vía syncRepository.
     */
    private suspend fun buscarProductoPorPlu(plu: String): ProductoStock? {
        val pluLen = plu.length

        // For example, sCodProducto "123" and PLU "00123" match through padStart. A code longer
        // than the PLU is not cut, so it cannot match this way.
        val desdeCatalogo = productosList.find {
            Globales.matchBarcode(it.sCodProducto, plu) ||
                it.sCodProducto.padStart(pluLen, '0') == plu ||
                Globales.matchBarcode(it.sEAN, plu) ||
                Globales.matchBarcode(it.sEAN2, plu) ||
                Globales.matchBarcode(it.sEAN3, plu) ||
                Globales.matchBarcode(it.sEAN4, plu) ||
                Globales.matchBarcode(it.sEAN5, plu)
        }
        if (desdeCatalogo != null) return desdeCatalogo

        // A PLU that is not numeric ends the lookup. A Room product counts only if the origin's
        // catalog carries it.
        val plunum = plu.toIntOrNull() ?: return null
        val productoRoom = withContext(Dispatchers.IO) {
            syncRepository.getProductoByPlu(plunum)
        } ?: return null
        return productosMap[productoRoom.id]
    }

    /**
     * Consulta el ProductoEntity para obtener el precio según la lista de precios
     * predeterminada del POS.
     */
    private suspend fun obtenerPrecioUnitario(idProducto: String): Double? {
        val p = withContext(Dispatchers.IO) {
            syncRepository.getProductoById(idProducto)
        } ?: return null
        val lista = LocalPOS.localPOS.listaDePreciosPredeterminada
        // For example, list 3 uses rpreciou3, and if that is null it falls back to rpreciou. List
        // 1, 0 or any value above 9 uses rpreciou directly.
        return when (lista) {
            2 -> p.rpreciou2
            3 -> p.rpreciou3
            4 -> p.rpreciou4
            5 -> p.rpreciou5
            6 -> p.rpreciou6
            7 -> p.rpreciou7
            8 -> p.rpreciou8
            9 -> p.rpreciou9
            else -> p.rpreciou
        } ?: p.rpreciou
    }

    internal fun formatearCantidad(valor: Double): String {
        // For example, 2.0 prints as "2" and 1.25 as "1.250". Non-whole values always have three
        // decimals, with a dot as separator.
        val entero = valor.toLong()
        return if (valor == entero.toDouble()) {
            entero.toString()
        } else {
            "%.3f".format(Locale.US, valor)
        }
    }

    fun buscarProductoDebounced(query: String) {
        searchJob?.cancel()
        // A query under two characters clears the suggestions and searches nothing. Each new call
        // cancels the previous search, so only the latest query can update suggestions.
        if (query.length < 2) {
            _uiState.value = _uiState.value.copy(sugerencias = emptyList())
            return
        }
        searchJob = viewModelScope.launch { buscarProducto(query) }
    }

    fun seleccionarProducto(producto: ProductoStock) {
        // Suggestions are cleared before the dialog opens, so the list does not stay under it.
        _uiState.value = _uiState.value.copy(sugerencias = emptyList())
        abrirDialogoCantidad(producto)
    }

    // ═══════════════════════════════════════════════════════
    //  GESTIÓN DE CANTIDADES Y ITEMS (usa repository)
    // ═══════════════════════════════════════════════════════

    fun getProductoStock(idProducto: String): ProductoStock? = productosMap[idProducto]

    /**
     * Confirma la cantidad del diálogo y la agrega al origen.
     */
    fun confirmarCantidad(cantidad: Double) {
        // The dialog and origin are read when confirming. Without both, the call does nothing and
        // the dialog stays open.
        val dialogo = _uiState.value.mostrarDialogoCantidad ?: return
        val origen = _uiState.value.origen ?: return
        val producto = dialogo.producto

        viewModelScope.launch {
            try {
                val actualizado = repository.agregarCantidad(producto, origen, cantidad)
                val cantAnterior = dialogo.conteoExistente
                // cantidad is already in units. For example, 24 with 12 units per package reads "2
                // bultos x 12 = 24 uds". The choice uses the amount seen when the dialog opened,
                // not the saved total.
                val mensaje = if (dialogo.esBulto) {
                    val nroBultos = (cantidad / dialogo.unidadesPorBulto).toLong()
                    "${producto.sProducto}: $nroBultos bulto${if (nroBultos > 1) "s" else ""} x ${dialogo.unidadesPorBulto.toLong()} = ${formatearCantidad(cantidad)} uds"
                } else if (cantAnterior != null) {
                    "${producto.sProducto}: ${formatearCantidad(cantAnterior)} + ${formatearCantidad(cantidad)} = ${formatearCantidad(actualizado.cantidad)} uds"
                } else {
                    "${producto.sProducto}: ${formatearCantidad(cantidad)} uds agregado"
                }
                // The dialog closes whether the save succeeded or failed.
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoCantidad = null,
                    snackbar = SnackbarData(mensaje, SnackbarTipo.EXITO)
                )
            } catch (e: Exception) {
                Log.e(TAG, "confirmarCantidad error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoCantidad = null,
                    snackbar = SnackbarData("Error al guardar: ${e.message}", SnackbarTipo.ERROR)
                )
            }
        }
    }

    fun dismissDialogoCantidad() {
        _uiState.value = _uiState.value.copy(mostrarDialogoCantidad = null)
    }

    fun mostrarEdicionItem(item: TransferenciaItemEntity) {
        _uiState.value = _uiState.value.copy(mostrarDialogoEdicion = item)
    }

    fun dismissDialogoEdicion() {
        _uiState.value = _uiState.value.copy(mostrarDialogoEdicion = null)
    }

    fun eliminarItem(item: TransferenciaItemEntity) {
        val origen = _uiState.value.origen ?: return
        viewModelScope.launch {
            try {
                // The item is deleted by product and origin id, so only the current origin's item
                // is removed.
                repository.eliminarItem(item.idProducto, origen.id)
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoEdicion = null,
                    snackbar = SnackbarData("${item.sProducto} eliminado", SnackbarTipo.INFO)
                )
            } catch (e: Exception) {
                // A failed delete leaves the edit dialog open and shows the error.
                Log.e(TAG, "eliminarItem error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(snackbar = SnackbarData("Error al eliminar: ${e.message}", SnackbarTipo.ERROR))
            }
        }
    }

    fun editarCantidadItem(item: TransferenciaItemEntity, nuevaCantidad: Double) {
        val origen = _uiState.value.origen ?: return
        // The work is handed to the suspending overload with the origin as it stood at the call.
        viewModelScope.launch { editarCantidadItem(nuevaCantidad, item, origen) }
    }

    // ═══════════════════════════════════════════════════════
    //  ENVIAR TRANSFERENCIA (usa repository)
    // ═══════════════════════════════════════════════════════

    fun enviarTransferencia() {
        val origen = _uiState.value.origen ?: return
        val destino = _uiState.value.destino ?: return
        val items = _uiState.value.items
        // Sending needs both deposits and at least one item, and does nothing while a send is
        // running.
        if (items.isEmpty()) return
        if (_uiState.value.enviando) return

        val usuario = LocalPOS.localPOS.usuario

        // enviando is set before the coroutine starts, so a second tap returns at the guard above.
        _uiState.value = _uiState.value.copy(enviando = true, error = null)

        viewModelScope.launch {
            try {
                ensureFreshToken()
                // The item list taken at the call is what gets sent. Items added during the send
                // are not part of it.
                val resultado = repository.enviarTransferencia(
                    origen, destino, items, usuario
                )
                if (resultado.isSuccess) {
                    val r = resultado.getOrThrow()
                    // Partial success: the document exists but the failed products stay on the
                    // device. envioExitoso stays false so the user sees the dialog. At most 10
                    // names are listed, e.g. 13 failures show 10 lines and "… y 3 mas".
                    if (r.fallidos.isNotEmpty()) {
                        val mensaje = buildString {
                            append("Transferencia nro ${r.numeroDocumento} creada, pero no se pudieron enviar ")
                            append("${r.fallidos.size} producto(s):\n")
                            r.fallidos.take(10).forEach { append("• $it\n") }
                            if (r.fallidos.size > 10) append("• … y ${r.fallidos.size - 10} mas\n")
                            append("\nEsos productos quedaron cargados en el dispositivo para enviarlos en una nueva transferencia.")
                        }
                        _uiState.value = _uiState.value.copy(
                            enviando = false,
                            envioExitoso = false,
                            mostrarDialogoError = mensaje
                        )
                    } else {
                        // Only a send with no failures sets envioExitoso to true.
                        _uiState.value = _uiState.value.copy(
                            enviando = false,
                            snackbar = SnackbarData(
                                "Transferencia nro ${r.numeroDocumento} enviada: " +
                                    "${r.totalEnviados} producto(s) de ${origen.sDescripcion} a ${destino.sDescripcion}",
                                SnackbarTipo.EXITO
                            ),
                            envioExitoso = true
                        )
                    }
                } else {
                    // On failure the items stay stored. envioExitoso stays false and the reason
                    // shows in the error dialog.
                    val sb = StringBuilder("No se pudo enviar la transferencia.\n")
                    sb.append(resultado.exceptionOrNull()?.message ?: "Error desconocido")
                    sb.append("\n\nLos productos cargados se conservaron en el dispositivo.")
                    _uiState.value = _uiState.value.copy(
                        enviando = false,
                        envioExitoso = false,
                        mostrarDialogoError = sb.toString()
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "enviarTransferencia error: ${e.message}", e)
                // Unexpected exceptions also keep the items. The message falls back to toString()
                // when the exception has no message.
                _uiState.value = _uiState.value.copy(
                    enviando = false,
                    envioExitoso = false,
                    mostrarDialogoError = "Error inesperado:\n${e.message ?: e.toString()}\n\nLos productos cargados se conservaron en el dispositivo."
                )
            }
        }
    }

    // ═══════════════════════════════════════════════════════
    //  UTILIDADES DE UI
    // ═══════════════════════════════════════════════════════

    fun dismissSnackbar() {
        // Each dismiss clears only its own field and leaves the rest of the state untouched.
        _uiState.value = _uiState.value.copy(snackbar = null)
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun dismissDialogoError() {
        _uiState.value = _uiState.value.copy(mostrarDialogoError = null)
    }

}
