/*
 * Drives the inventory count screens: it lists the deposits for the terminal's branch, loads one
 * deposit's active products, records counted quantities through the repository and sends the
 * finished count. Everything the UI shows lives in one InventarioUiState flow. Most public methods
 * copy that state with a few changed fields, and some launch work in viewModelScope first; the
 * Pantalla value moves the UI between deposit selection, counting, summary and points of sale.
 * Loaded products are cached in productosStockList and productosStockMap, and stored counts reach
 * the state through the conteosJob collector after inactive products are dropped. For SAP
 * companies itemCodePorProducto links rows that share an ItemCode, so counting, zero-filling and
 * sending treat them as one product. Scanning, counting and sending find nothing to work on until
 * cargarStockYConteo has set depositoSeleccionado and filled the caches.
 */
package com.rallenix.controlar.inventario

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
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.pedidos.CodigoDeBarras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * ViewModel para el módulo de Inventario.
 * Gestiona el estado de la UI, coordina el repository y maneja lógica de negocio.
 */
class InventarioViewModel(internal val context: Context) : ViewModel() {

    companion object {
        private const val TAG = "ControlAr_InvVM"
    }

    /**
     * Both repositories are lateinit and most methods read them; reading one before it is assigned
     * throws UninitializedPropertyAccessException. The init block calls cargarDepositos only after
     * the initializer has returned.
     */
    internal lateinit var repository: InventarioRepository
    internal lateinit var syncRepository: SyncRepository

    /**
     * Single source of UI state. Each update copies the current value with only the named fields
     * changed, so any field not named keeps its previous value across screens.
     */
    internal val _uiState = MutableStateFlow(InventarioUiState())
    val uiState: StateFlow<InventarioUiState> = _uiState.asStateFlow()

    /**
     * Each job is kept so it can be cancelled before a new one replaces it. This stops an earlier
     * deposit's conteos flow, an older search or a second historial collector from writing into
     * the state.
     */
    private var conteosJob: Job? = null
    private var searchJob: Job? = null
    private var historialJob: Job? = null
    /**
     * Active products of the deposit being counted. cargarStockYConteo fills it and
     * volverASeleccion clears it. Code and PLU lookups, the agrupación count and the zero-fill
     * step read it, so they find nothing until a deposit is loaded.
     */
    internal var productosStockList: List<ProductoStock> = emptyList()
    /**
     * The same products keyed by idProducto; if two entries shared an id, associateBy keeps the
     * last one. An id that misses here is treated as a product outside the current count.
     */
    private var productosStockMap: Map<String, ProductoStock> = emptyMap()
    internal lateinit var cloudApi: CloudApiService

    // Productos inactivos (bActivo='F'). Se usan para descartar los conteos
    // guardados de esos productos.
    private var idsProductosInactivos: Set<String> = emptySet()

    // SAP: idProducto -> ItemCode. Varias filas pueden compartir el mismo ItemCode;
    // se usa para colapsarlas en la pantalla, el resumen y el envío. Vacío en APP.
    private var itemCodePorProducto: Map<String, String> = emptyMap()

    /**
     * The initializer runs on the IO dispatcher. Only after it returns are the blind-count flag
     * set and the deposits loaded.
     */
    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                InventarioViewModelInitializer(this@InventarioViewModel).initialize()
            }
            // The count is blind (inventarioCiego true) whenever the user lacks the canVerStock
            // permission.
            _uiState.value = _uiState.value.copy(inventarioCiego = !PermissionService.canVerStock)
            cargarDepositos()
        }
    }

    /**
     * Retries the step that can fail: with a deposit already chosen it reloads that deposit's
     * stock, otherwise it reloads the deposit list.
     */
    fun reintentar() {
        val deposito = _uiState.value.depositoSeleccionado
        if (deposito != null) {
            _uiState.value = _uiState.value.copy(error = null)
            viewModelScope.launch {
                cargarStockYConteo(deposito)
            }
        } else {
            cargarDepositos()
        }
    }

    // --- Carga de depósitos ---

    fun cargarDepositos() {
        // The UI switches to the loading screen first. After an empty list or an error the screen
        // stays CARGANDO with error set; only a successful load moves it to SELECCION_DEPOSITO.
        _uiState.value = _uiState.value.copy(
            pantalla = Pantalla.CARGANDO,
            isLoading = true,
            error = null
        )
        viewModelScope.launch {
            try {
                // first() takes one snapshot of the deposits flow instead of observing it, so
                // deposits synced later appear only on the next call.
                val lista = syncRepository.getDepositos().first()
                    .let { all ->
                        val idSucursal = LocalPOS.localPOS.idSucursal
                        // When the terminal has a branch id, only deposits whose iddeposito equals
                        // it are kept; with no branch every deposit is listed. Example: idSucursal
                        // 3 keeps just the entries with iddeposito 3.
                        if (idSucursal != null) all.filter { it.iddeposito == idSucursal } else all
                    }
                    .map {
                    DepositoInventario(
                        id = it.id,
                        idDeposito = it.iddeposito,
                        sDescripcion = it.sdescripcion,
                        idEmpresa = it.idempresa
                    )
                }
                if (lista.isEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "No se encontraron depositos. Intente sincronizar nuevamente."
                    )
                    return@launch
                }
                // These are the ids of deposits that already have counts stored on the device.
                // seleccionarDeposito checks this set to decide whether to ask the user before
                // loading.
                val pendientes = repository.getDepositosPendientes()
                _uiState.value = _uiState.value.copy(
                    pantalla = Pantalla.SELECCION_DEPOSITO,
                    depositos = lista,
                    isLoading = false,
                    depositosPendientes = pendientes
                )
            } catch (e: Exception) {
                Log.e(TAG, "cargarDepositos error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Error inesperado: ${e.message}"
                )
            }
        }
    }

    // --- Seleccion de deposito ---

    fun seleccionarDeposito(deposito: DepositoInventario) {
        viewModelScope.launch {
            // A deposit with a stored count is not loaded yet. Its product count is fetched and
            // the pending dialog opens, and continuarInventario or descartarInventario does the
            // load. depositoSeleccionado is set here because both of those methods read it.
            val esPendiente = deposito.id in _uiState.value.depositosPendientes
            if (esPendiente) {
                val cantidad = repository.contarProductos(deposito.id)
                _uiState.value = _uiState.value.copy(
                    depositoSeleccionado = deposito,
                    mostrarDialogoPendiente = PendienteInfo(
                        idDeposito = deposito.id,
                        nombreDeposito = deposito.sDescripcion,
                        cantidadProductos = cantidad
                    )
                )
            } else {
                cargarStockYConteo(deposito)
            }
        }
    }

    /**
     * Keeps the stored counts and loads the deposit saved by seleccionarDeposito. If no deposit
     * was saved, the call does nothing.
     */
    fun continuarInventario(idDeposito: String) {
        val deposito = _uiState.value.depositoSeleccionado ?: return
        _uiState.value = _uiState.value.copy(mostrarDialogoPendiente = null)
        viewModelScope.launch {
            cargarStockYConteo(deposito)
        }
    }

    fun descartarInventario(idDeposito: String) {
        val deposito = _uiState.value.depositoSeleccionado ?: return
        _uiState.value = _uiState.value.copy(mostrarDialogoPendiente = null)
        viewModelScope.launch {
            // The stored counts are cleared and the pending marks re-read before loading. The
            // count screen then starts empty and the deposit no longer shows as pending.
            repository.limpiarConteo(idDeposito)
            _uiState.value = _uiState.value.copy(
                depositosPendientes = repository.getDepositosPendientes()
            )
            cargarStockYConteo(deposito)
        }
    }

    // --- Puntos de venta ---

    fun cargarPuntosVenta() {
        // Without a selected deposit the call is ignored and isLoading stays as it was.
        val deposito = _uiState.value.depositoSeleccionado ?: return
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            try {
                // The token refresh runs first. If it fails, the failure is only logged and the
                // load still runs with the current token.
                ensureFreshToken()
                // Se usa la sucursal de la terminal; si no hay, el deposito seleccionado.
                val idSucursalParaPV = LocalPOS.localPOS.idSucursal ?: deposito.idDeposito
                Log.d(TAG, "cargarPuntosVenta: idSucursal=$idSucursalParaPV")
                // The loader returns a Result. A failed Result still opens the PUNTOS_VENTA
                // screen, with an empty list and an error snackbar. A thrown exception instead
                // leaves pantalla unchanged and sets error.
                val result = withContext(Dispatchers.IO) {
                    InventarioPuntosVentaLoader(this@InventarioViewModel, idSucursalParaPV).load()
                }
                if (result.isSuccess) {
                    val puntos = result.getOrThrow()
                    Log.d(TAG, "cargarPuntosVenta: ${puntos.size} puntos obtenidos")
                    _uiState.value = _uiState.value.copy(
                        pantalla = Pantalla.PUNTOS_VENTA,
                        isLoading = false,
                        puntosVenta = puntos
                    )
                } else {
                    Log.e(TAG, "cargarPuntosVenta failed: ${result.exceptionOrNull()?.message}")
                    _uiState.value = _uiState.value.copy(
                        pantalla = Pantalla.PUNTOS_VENTA,
                        isLoading = false,
                        puntosVenta = emptyList(),
                        snackbar = SnackbarData("Error al cargar puntos de venta", SnackbarTipo.ERROR)
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "cargarPuntosVenta error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Error inesperado: ${e.message}"
                )
            }
        }
    }

    fun continuarDesdePuntosVenta() {
        _uiState.value = _uiState.value.copy(
            pantalla = Pantalla.NAVEGADO
        )
    }

    /** Renueva el token con las credenciales guardadas en LocalPOS.
     *  Tolerante a fallos: si el login no se puede completar, solo lo registra
     *  y sigue con el token actual. */
    private suspend fun ensureFreshToken() {
        val pos = LocalPOS.localPOS
        // The login is skipped when any of the three stored credentials is empty, so the current
        // token is kept as it is.
        if (pos.dominio.isEmpty() || pos.usuario.isEmpty() || pos.password.isEmpty()) return
        val loginResult = withContext(Dispatchers.IO) {
            syncRepository.login(pos.dominio, pos.usuario, pos.password)
        }
        // The Result is inspected only for logging; neither outcome changes the UI state.
        if (loginResult.isFailure) {
            Log.w(TAG, "ensureFreshToken failed: ${loginResult.exceptionOrNull()?.message}")
        }
    }

    // --- Carga de stock ---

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
     * Loads one deposit's products and starts observing its stored counts. Callers run it inside a
     * coroutine. Any exception is caught here and turned into error, so callers need no handler of
     * their own for it.
     */
    private suspend fun cargarStockYConteo(deposito: DepositoInventario) {
        try {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            // Default: sin mapeo. El branch SAP lo sobreescribe con el ItemCode
            // de cada producto.
            itemCodePorProducto = emptyMap()

            // SAP companies read the products of the physical deposit (idDeposito) from Room, with
            // no network call. Other companies refresh the token and load stock for deposito.id
            // through the repository.
            val stockList = if (Globales.esEmpresaSAP()) {
                // SAP: los productos del deposito fisico se leen de Room.
                val productosRoom = syncRepository.getProductosDepositoFisico(deposito.idDeposito).first()
                // ItemCode por idProducto; si el codigo de proveedor viene vacio se
                // usa el codigo interno.
                itemCodePorProducto = productosRoom.associate {
                    // Example: a scodproveedor of " A1 " gives the ItemCode "A1". A null or blank
                    // scodproveedor falls back to the trimmed scodproducto.
                    it.id to (it.scodproveedor?.trim()?.takeIf { code -> code.isNotBlank() } ?: it.scodproducto.trim())
                }
                // Products are converted with deposito.id, the inventory deposit id rather than
                // the physical one, and with stock 0.0.
                productosRoom.map { it.toProductoStock(deposito.id) }
            } else {
                ensureFreshToken()
                val resultado = repository.cargarStock(deposito.id)
                // On failure the method returns before it touches the product caches, the conteos
                // collector or pantalla; only isLoading and error change.
                if (resultado.isFailure) {
                    val e = resultado.exceptionOrNull()
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Error al cargar stock: ${e?.message}"
                    )
                    return
                }
                resultado.getOrThrow()
            }

            // Se excluyen del stock los productos inactivos (bActivo='F').
            val stockActivo = stockList.filter { !it.bActivo.equals("F", ignoreCase = true) }
            // bActivo is compared without case, so "f" also excludes a product. Any other value
            // keeps it.
            if (stockList.size != stockActivo.size) {
                Log.d(TAG, "cargarStockYConteo: ${stockList.size - stockActivo.size} productos inactivos omitidos")
            }

            // Ids inactivos: los que informa el repositorio mas los que vinieron
            // con bActivo='F'.
            idsProductosInactivos = buildSet {
                // This set has to be complete before filtrarConteosActivos runs, both below and in
                // the collector. The repository's ids are read on the IO dispatcher and merged
                // with the ids of rows that arrived with bActivo F.
                addAll(withContext(Dispatchers.IO) { obtenerIdsProductosInactivos() })
                addAll(stockList.filter { it.bActivo.equals("F", ignoreCase = true) }.map { it.idProducto })
            }

            // SAP: antes de mostrar los conteos guardados, descartar los de
            // productos inactivos y unificar los que comparten ItemCode.
            if (Globales.esEmpresaSAP()) {
                // SAP only: one snapshot of the stored counts is filtered and passed to
                // unificarConteosGuardados before observation starts. This happens ahead of the
                // first list the collector delivers to the UI.
                val guardados = repository.getConteos(deposito.id).first()
                val sinInactivos = filtrarConteosActivos(guardados)
                repository.unificarConteosGuardados(sinInactivos)
            }

            // Familias (APP) o agrupaciones (SAP) para los filtros.
            val familias: List<String>
            val agruparPor: List<String>
            // Non-SAP companies filter by family and SAP companies by agrupación; the list not in
            // use stays empty. Both lists are de-duplicated and sorted. Agrupaciones are
            // uppercased to match sAgruparPor, which toProductoStock also uppercases.
            if (!Globales.esEmpresaSAP()) {
                val familiasRaw = syncRepository.familias.first()
                familias = familiasRaw.map { it.sfamilia }.distinct().sorted()
                agruparPor = emptyList()
            } else {
                familias = emptyList()
                val agruparPorRaw = syncRepository.getAgruparPor().first()
                agruparPor = agruparPorRaw.map { it.sfamilia.uppercase() }.distinct().sorted()
            }

            // The caches are replaced before pantalla becomes CONTEO. A scan that arrives right
            // after the switch therefore already finds the new deposit's products.
            productosStockList = stockActivo
            productosStockMap = stockActivo.associateBy { it.idProducto }

            // Pasar a pantalla de conteo inmediatamente (los conteos se observan
            // en background y van llegando).
            _uiState.value = _uiState.value.copy(
                pantalla = Pantalla.CONTEO,
                depositoSeleccionado = deposito,
                totalProductos = stockActivo.size,
                sugerencias = emptyList(),
                familias = familias,
                agruparPorList = agruparPor,
                familiaFiltro = null,
                agruparPorFiltro = null,
                busqueda = "",
                isLoading = true
            )

            // Observar conteos persistidos en background (no blocking).
            conteosJob?.cancel()
            // Any earlier collector was cancelled just above, so counts from a previous deposit
            // cannot overwrite this one's. Every emission is filtered again with the current
            // idsProductosInactivos, and the first emission is what clears isLoading.
            conteosJob = viewModelScope.launch {
                repository.getConteos(deposito.id).collectLatest { conteos ->
                    _uiState.value = _uiState.value.copy(
                        conteos = filtrarConteosActivos(conteos),
                        isLoading = false
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "cargarStockYConteo error: ${e.message}", e)
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                error = "Error inesperado: ${e.message}"
            )
        }
    }

    // --- Filtro de productos inactivos ---

    /**
     * Descarta los conteos cuyo producto esta en idsProductosInactivos.
     * Si el set esta vacio devuelve la lista sin cambios.
     */
    internal fun filtrarConteosActivos(conteos: List<ConteoInventarioEntity>): List<ConteoInventarioEntity> {
        // An empty set means there is nothing to drop, and the same list is returned. Example:
        // counts for A, B and C with B inactive return A and C.
        if (idsProductosInactivos.isEmpty()) return conteos
        val filtrados = conteos.filterNot { it.idProducto in idsProductosInactivos }
        if (filtrados.size != conteos.size) {
            Log.d(TAG, "filtrarConteosActivos: ${conteos.size - filtrados.size} conteos de productos inactivos descartados")
        }
        return filtrados
    }

    /**
     * SAP: resuelve la fila canonica de un producto para colapsar las duplicadas
     * que comparten ItemCode. Si ya se conto otra fila con el mismo ItemCode,
     * el conteo se funde en esa (canonica). Fuera de SAP, o si no hay
     * colision, devuelve el mismo producto.
     */
    internal fun productoCanonico(producto: ProductoStock): ProductoStock {
        // A product without an ItemCode is returned unchanged; outside SAP that is every product,
        // because the map is empty there.
        val itemCode = itemCodePorProducto[producto.idProducto] ?: return producto
        // This looks only among rows already counted. Example: rows A and B share ItemCode X and A
        // is counted. For B this finds A's count and returns A's product, so B's quantity is saved
        // on A. If A is missing from productosStockMap, B itself is returned.
        val hermana = _uiState.value.conteos.firstOrNull {
            it.idProducto != producto.idProducto && itemCodePorProducto[it.idProducto] == itemCode
        } ?: return producto
        return productosStockMap[hermana.idProducto] ?: producto
    }

    /** Conteo ya existente del producto o de su fila hermana (mismo ItemCode, SAP). */
    private fun conteoExistenteDe(producto: ProductoStock): Double? =
        _uiState.value.conteos
            .firstOrNull { it.idProducto == productoCanonico(producto).idProducto }
            ?.conteoFisico

    // --- QR Inventario ---

    private fun procesarCodigoQR(jsonText: String) {
        // Without a selected deposit the QR text is dropped silently.
        val deposito = _uiState.value.depositoSeleccionado ?: return
        viewModelScope.launch {
            procesarCodigoQR(jsonText, deposito)
        }
    }

    // --- Conteo ---

    fun procesarCodigo(codigo: String) {
        // Cancels a pending keyboard search so its suggestions cannot reappear after the scan has
        // cleared them.
        searchJob?.cancel()
        // Clear keyboard search box so scanner input doesn't stay visible
        _uiState.value = _uiState.value.copy(sugerencias = emptyList(), busqueda = "")
        val codigoTrim = codigo.trim()
        // Blank input stops here, after the search box has already been cleared.
        if (codigoTrim.isEmpty()) return

        // QR inventario (JSON)
        if (codigoTrim.startsWith("{")) {
            // Text that starts with { is handled as an inventory QR and is never looked up as a
            // barcode.
            procesarCodigoQR(codigoTrim)
            return
        }

        // 1. Search by unit EAN codes (in-memory, instant)
        val entidad = productosStockList.find { p ->
            p.sEAN.equals(codigoTrim, true) ||
                p.sEAN2.equals(codigoTrim, true) ||
                p.sEAN3.equals(codigoTrim, true) ||
                p.sEAN4.equals(codigoTrim, true) ||
                p.sEAN5.equals(codigoTrim, true) ||
                p.sCodProducto.equals(codigoTrim, true)
        }
        // A unit EAN or the product code matched, compared without case; null EAN fields never
        // match. The dialog opens as a unit count, with the existing count of the product or its
        // SAP sibling, and with 1.0 units per bulk when none is set.
        if (entidad != null) {
            val conteoExistente = conteoExistenteDe(entidad)
            val unidadesPorBulto = entidad.rCantUnidadesPorBulto ?: 1.0
            _uiState.value = _uiState.value.copy(
                mostrarDialogoCantidad = ProductoParaContar(
                    producto = entidad,
                    conteoExistente = conteoExistente,
                    unidadesPorBulto = unidadesPorBulto,
                    esFraccionado = entidad.bEsFraccionado == "T"
                )
            )
            return
        }

        // 2. Search by bulk EAN code
        val productoBulto = productosStockList.find { p ->
            p.sEANBulto.equals(codigoTrim, true)
        }
        // This is reached only when no unit code matched, so a code stored as both a unit EAN and
        // a bulk EAN opens the unit dialog.
        if (productoBulto != null) {
            val unidadesPorBulto = productoBulto.rCantUnidadesPorBulto ?: 1.0
            val conteoExistente = conteoExistenteDe(productoBulto)
            _uiState.value = _uiState.value.copy(
                mostrarDialogoCantidad = ProductoParaContar(
                    producto = productoBulto,
                    conteoExistente = conteoExistente,
                    esBulto = true,
                    unidadesPorBulto = unidadesPorBulto,
                    esFraccionado = productoBulto.bEsFraccionado == "T"
                )
            )
            return
        }

        // 3. Search in Room DB
        viewModelScope.launch {
            // Balanza: el codigo puede traer el PLU con la cantidad o el importe
            if (procesarCodigoBalanza(codigoTrim)) return@launch

            // Steps 1 and 2 run in memory. Balance labels and the Room bulk search need suspend
            // calls, so they run in a coroutine, with the balance check first. The bulk search
            // runs on the IO dispatcher.
            val resultado = withContext(Dispatchers.IO) {
                buscarProductoPorBulto(codigoTrim)
            }
            if (resultado != null) {
                // A product found there but missing from productosStockMap falls through to the
                // not-found snackbar.
                val productoStock = productosStockMap[resultado.id]
                if (productoStock != null) {
                    val unidadesPorBulto = resultado.rcantunidadesporbulto ?: 1.0
                    val conteoExistente = conteoExistenteDe(productoStock)
                    _uiState.value = _uiState.value.copy(
                        mostrarDialogoCantidad = ProductoParaContar(
                            producto = productoStock,
                            conteoExistente = conteoExistente,
                            esBulto = true,
                            unidadesPorBulto = unidadesPorBulto,
                            esFraccionado = productoStock.bEsFraccionado == "T"
                        )
                    )
                    return@launch
                }
            }
            // Reached when every lookup has failed; the message repeats the trimmed code.
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData("Producto no encontrado: $codigoTrim", SnackbarTipo.ERROR)
            )
        }
    }

    /**
     * Si el codigo es una etiqueta de balanza, resuelve el producto por PLU y
     * suma la cantidad (o la calcula a partir del importe y el precio unitario).
     * Devuelve true si el codigo fue consumido como balanza (sea o no sumado),
     * false si el caller debe seguir buscando (no es de balanza o no hay PLU).
     */
    private suspend fun procesarCodigoBalanza(codigoTrim: String): Boolean {
        // Without a selected deposit this returns false, so the code gets the normal search.
        val deposito = _uiState.value.depositoSeleccionado ?: return false

        val codigoBarra = CodigoDeBarras()
        codigoBarra.sCodBarra = codigoTrim
        Globales.ParserCodigoDeBarras(context, codigoBarra)
        // A code that is not a balance label returns false, and procesarCodigo goes on to the bulk
        // search.
        if (!codigoBarra.bEsBalanza) return false

        // A sum code is consumed with an info message, and nothing is saved.
        if (codigoBarra.bEsCodigoDeSuma) {
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData(
                    "Codigo de suma de balanza (${codigoBarra.sCodigo}): no corresponde a un producto", SnackbarTipo.INFO)
            )
            return true
        }

        // An unknown PLU returns false, so the code still gets the bulk search.
        val producto = buscarProductoPorPlu(codigoBarra.sCodigo) ?: return false

        // A quantity in the label wins over a price. With only a price, the quantity is the price
        // divided by the unit price; example: rPrecio 450 and a unit price of 1500 give 0.3. With
        // neither, the quantity is 0 and the label is rejected below.
        val cantidad: Double = when {
            codigoBarra.rCantidad > 0 -> codigoBarra.rCantidad
            codigoBarra.rPrecio > 0 -> {
                val precioUnitario = obtenerPrecioUnitario(producto.idProducto)
                // A null or non-positive unit price cannot be used as a divisor, so the label is
                // consumed with an error and nothing is saved.
                if (precioUnitario == null || precioUnitario <= 0) {
                    _uiState.value = _uiState.value.copy(
                        snackbar = SnackbarData(
                            "${producto.sProducto}: el codigo trae importe pero el producto no tiene precio para convertirlo a cantidad", SnackbarTipo.ERROR)
                    )
                    return true
                }
                codigoBarra.rPrecio / precioUnitario
            }
            else -> 0.0
        }

        if (cantidad <= 0) {
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData("${producto.sProducto}: el codigo de balanza no trae cantidad", SnackbarTipo.ERROR)
            )
            return true
        }

        try {
            // The quantity is saved on the canonical row so a SAP sibling's count absorbs it.
            // formatearCantidad prints whole values without decimals (2.0 as 2) and other values
            // with three (0.3 as 0.300).
            val productoCanonico = productoCanonico(producto)
            val conteo = repository.guardarConteo(productoCanonico, deposito.id, deposito.idDeposito, cantidad)
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData(
                    "${producto.sProducto}: +${formatearCantidad(cantidad)} = ${formatearCantidad(conteo.conteoFisico)}",
                    SnackbarTipo.EXITO, sonarExito = true)
            )
        } catch (e: Exception) {
            Log.e(TAG, "procesarCodigoBalanza error: ${e.message}", e)
            _uiState.value = _uiState.value.copy(
                snackbar = SnackbarData("Error al guardar conteo: ${e.message}", SnackbarTipo.ERROR)
            )
        }
        // true is returned after a failed save too, so procesarCodigo stops after showing the
        // error.
        return true
    }

    /**
     * Busca un producto por el PLU de balanza. Primero en memoria; si no
     * aparece, se busca en Room por el PLU numerico.
     */
    private suspend fun buscarProductoPorPlu(plu: String): ProductoStock? {
        // largo is the PLU length, used to left-pad product codes with zeros. Example: PLU "00123"
        // matches sCodProducto "123" because padStart(5, '0') gives "00123"; a code longer than
        // the PLU is left as it is.
        val largo = plu.length
        productosStockList.find { p ->
            Globales.matchBarcode(p.sCodProducto, plu) ||
                p.sCodProducto.padStart(largo, '0') == plu ||
                Globales.matchBarcode(p.sEAN, plu) ||
                Globales.matchBarcode(p.sEAN2, plu) ||
                Globales.matchBarcode(p.sEAN3, plu) ||
                Globales.matchBarcode(p.sEAN4, plu) ||
                Globales.matchBarcode(p.sEAN5, plu)
        }?.let { return it }

        // The Room lookup needs a numeric PLU; a PLU that is not numeric returns null.
        val codInt = plu.toIntOrNull() ?: return null
        val producto = withContext(Dispatchers.IO) {
            syncRepository.getProductoByPlu(codInt)
        } ?: return null
        // A product found in Room counts only if it is in the loaded list; otherwise null is
        // returned.
        return productosStockMap[producto.id]
    }

    /** Precio unitario del producto para la lista de precios activa de la terminal. */
    private suspend fun obtenerPrecioUnitario(idProducto: String): Double? {
        val entidad = withContext(Dispatchers.IO) {
            syncRepository.getProductoById(idProducto)
        } ?: return null
        // Lists 2 through 9 use their own price column; any other setting uses rpreciou.
        val precioLista = when (LocalPOS.localPOS.listaDePreciosPredeterminada) {
            2 -> entidad.rpreciou2
            3 -> entidad.rpreciou3
            4 -> entidad.rpreciou4
            5 -> entidad.rpreciou5
            6 -> entidad.rpreciou6
            7 -> entidad.rpreciou7
            8 -> entidad.rpreciou8
            9 -> entidad.rpreciou9
            else -> entidad.rpreciou
        }
        // A null price in the chosen list falls back to rpreciou, which can itself be null.
        return precioLista ?: entidad.rpreciou
    }

    // Formato breve de una cantidad para mensajes al usuario.
    private fun formatearCantidad(valor: Double): String =
        if (valor == valor.toLong().toDouble()) valor.toLong().toString() else String.format(Locale.US, "%.3f", valor)

    fun buscarProductoDebounced(query: String) {
        // busqueda is stored before any check, so the text field shows what was typed even for
        // short queries.
        _uiState.value = _uiState.value.copy(busqueda = query)
        // Only the latest query may finish, so any running search is cancelled before the length
        // check.
        searchJob?.cancel()
        // Queries under 2 characters clear the results. InventarioSearchDebounce waits 300 ms and
        // keeps at most 10 matches by name, code or any EAN.
        if (query.length < 2) {
            _uiState.value = _uiState.value.copy(sugerencias = emptyList())
            return
        }
        searchJob = viewModelScope.launch {
            InventarioSearchDebounce(query, this@InventarioViewModel).run()
        }
    }

    fun seleccionarProductoPorId(idProducto: String) {
        // Ids not in the current deposit's list are ignored.
        val entidad = productosStockMap[idProducto] ?: return
        seleccionarProducto(entidad)
    }

    fun seleccionarProducto(producto: ProductoStock) {
        // Opens the unit dialog with the count already stored for the product or its SAP sibling.
        val conteoExistente = conteoExistenteDe(producto)
        val unidadesPorBulto = producto.rCantUnidadesPorBulto ?: 1.0
        _uiState.value = _uiState.value.copy(
            mostrarDialogoCantidad = ProductoParaContar(
                producto = producto,
                conteoExistente = conteoExistente,
                unidadesPorBulto = unidadesPorBulto,
                esFraccionado = producto.bEsFraccionado == "T"
            )
        )
    }

    fun confirmarCantidad(cantidad: Double) {
        // Saves the quantity from the open cantidad dialog; without an open dialog or a selected
        // deposit nothing happens. Both are read before launching, so the coroutine uses the
        // values from the moment of confirmation even if the dialog closes meanwhile.
        val dialogState = _uiState.value.mostrarDialogoCantidad ?: return
        val deposito = _uiState.value.depositoSeleccionado ?: return
        val producto = dialogState.producto

        viewModelScope.launch {
            try {
                val productoCanonico = productoCanonico(producto)
                val conteo = repository.guardarConteo(productoCanonico, deposito.id, deposito.idDeposito, cantidad)
                val mensaje = when {
                    dialogState.esBulto -> {
                        // In the bulk message the number of bulks is the quantity divided by the
                        // units per bulk, truncated. Example: 24 units at 12 per bulk read "2
                        // bultos x 12 = 24 uds"; 30 units also give 2 bultos, while the total
                        // reads 30.
                        val cantBultos = (cantidad / dialogState.unidadesPorBulto).toLong()
                        val unidadesPorBulto = dialogState.unidadesPorBulto.toLong()
                        val unidadesTotal = cantidad.toLong()
                        "${producto.sProducto}: $cantBultos bulto${if (cantBultos > 1) "s" else ""} x $unidadesPorBulto = $unidadesTotal uds"
                    }
                    // The earlier value is the one captured when the dialog opened; the total is
                    // the conteoFisico of the entity the repository returns.
                    dialogState.conteoExistente != null ->
                        "${producto.sProducto}: ${dialogState.conteoExistente} + $cantidad = ${conteo.conteoFisico} uds"
                    else ->
                        "${producto.sProducto}: $cantidad uds agregado"
                }
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoCantidad = null,
                    snackbar = SnackbarData(mensaje, SnackbarTipo.EXITO)
                )
            } catch (e: Exception) {
                // A failure also closes the dialog, so the quantity has to be entered again.
                Log.e(TAG, "confirmarCantidad error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoCantidad = null,
                    snackbar = SnackbarData("Error al guardar conteo: ${e.message}", SnackbarTipo.ERROR)
                )
            }
        }
    }

    fun dismissDialogoCantidad() {
        _uiState.value = _uiState.value.copy(mostrarDialogoCantidad = null)
    }

    fun dismissDialogoPendiente() {
        _uiState.value = _uiState.value.copy(mostrarDialogoPendiente = null)
    }

    /**
     * Returns null for products that are not in the current deposit's active list.
     */
    fun getProductoStock(idProducto: String): ProductoStock? = productosStockMap[idProducto]

    // --- Edicion de conteos ---

    fun mostrarEdicionConteo(conteo: ConteoInventarioEntity) {
        _uiState.value = _uiState.value.copy(mostrarDialogoEdicion = conteo)
    }

    fun dismissDialogoEdicion() {
        _uiState.value = _uiState.value.copy(mostrarDialogoEdicion = null)
    }

    fun eliminarConteo(conteo: ConteoInventarioEntity) {
        // The delete is keyed by the entity's idProducto and the selected deposit; without a
        // deposit nothing happens.
        val deposito = _uiState.value.depositoSeleccionado ?: return
        viewModelScope.launch {
            try {
                // A failed delete shows the error; the edit dialog stays open.
                repository.eliminarConteo(conteo.idProducto, deposito.id)
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoEdicion = null,
                    snackbar = SnackbarData("${conteo.sProducto} eliminado", SnackbarTipo.INFO)
                )
            } catch (e: Exception) {
                Log.e(TAG, "eliminarConteo error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(snackbar = SnackbarData("Error al eliminar: ${e.message}", SnackbarTipo.ERROR))
            }
        }
    }

    fun editarCantidadConteo(conteo: ConteoInventarioEntity, nuevaCantidad: Double) {
        val deposito = _uiState.value.depositoSeleccionado ?: return
        viewModelScope.launch {
            try {
                // The entity's own idProducto is updated. Unlike new counts, no canonical row is
                // resolved here.
                repository.actualizarConteo(conteo.idProducto, deposito.id, nuevaCantidad)
                _uiState.value = _uiState.value.copy(
                    mostrarDialogoEdicion = null,
                    snackbar = SnackbarData(
                        "${conteo.sProducto}: cantidad actualizada a $nuevaCantidad uds",
                        SnackbarTipo.EXITO
                    )
                )
            } catch (e: Exception) {
                Log.e(TAG, "editarCantidadConteo error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(snackbar = SnackbarData("Error al guardar: ${e.message}", SnackbarTipo.ERROR))
            }
        }
    }

    // --- Filtros ---

    fun setFamiliaFiltro(familia: String?) {
        // Only the family is stored. totalProductos is not recomputed, unlike with the agrupación
        // filter.
        _uiState.value = _uiState.value.copy(familiaFiltro = familia)
    }

    fun setAgruparPorFiltro(filtro: String?) {
        // totalProductos becomes the number of loaded products in the chosen agrupación, compared
        // without case, or all products for null. Example: 40 products with 12 in BEBIDAS gives
        // 12.
        val count = if (filtro != null) {
            productosStockList.count { it.sAgruparPor?.uppercase() == filtro.uppercase() }
        } else {
            productosStockList.size
        }
        _uiState.value = _uiState.value.copy(
            totalProductos = count,
            sugerencias = emptyList(),
            agruparPorFiltro = filtro
        )
    }

    // --- Navegacion ---

    fun irAResumen() {
        _uiState.value = _uiState.value.copy(pantalla = Pantalla.RESUMEN)
    }

    fun volverAConteo() {
        _uiState.value = _uiState.value.copy(pantalla = Pantalla.CONTEO)
    }

    fun onPantallaNavigated() {
        _uiState.value = _uiState.value.copy(pantalla = Pantalla.NAVEGADO)
    }

    /**
     * Leaves the deposit. The collector and the search are cancelled and the per-deposit caches
     * emptied, so the next cargarStockYConteo starts from empty maps and sets.
     */
    fun volverASeleccion() {
        conteosJob?.cancel()
        searchJob?.cancel()
        productosStockList = emptyList()
        productosStockMap = emptyMap()
        idsProductosInactivos = emptySet()
        itemCodePorProducto = emptyMap()
        _uiState.value = _uiState.value.copy(
            pantalla = Pantalla.SELECCION_DEPOSITO,
            depositoSeleccionado = null,
            totalProductos = 0,
            sugerencias = emptyList(),
            conteos = emptyList(),
            familias = emptyList(),
            familiaFiltro = null,
            busqueda = "",
            isLoading = false,
            error = null,
            envioExitoso = false,
            puntosVenta = emptyList()
        )
        // Refrescar depositos si la lista quedo vacia; si no, solo las marcas de pendientes, que
        // cambian al contar, descartar o enviar.
        if (_uiState.value.depositos.isEmpty()) cargarDepositos()
        else viewModelScope.launch { _uiState.value = _uiState.value.copy(depositosPendientes = repository.getDepositosPendientes()) }
    }

    // --- Productos faltantes en cero ---

    fun cargarProductosFaltantesEnCeroYEnviar() {
        // A send already in progress makes this call a no-op, and so does having no deposit.
        if (_uiState.value.enviando) return
        val deposito = _uiState.value.depositoSeleccionado ?: return
        val conteosActuales = _uiState.value.conteos
        val idsContados = conteosActuales.map { it.idProducto }.toSet()
        val agruparPor = _uiState.value.agruparPorFiltro
        // SAP: comparar por ItemCode para no enviar a cero filas que comparten
        // codigo con las ya contadas.
        val itemCodesContados = conteosActuales.mapNotNull { itemCodePorProducto[it.idProducto] }.toSet()

        // A product is missing when it is not counted by id, has no counted SAP sibling with the
        // same ItemCode and is not serialized (bSeriado T). With an agrupación filter, only that
        // group gets zeros. distinctBy keeps one row per ItemCode; rows without one use an id:
        // key, so each is kept. Example: uncounted A and B sharing ItemCode X yield only A.
        val faltantes = productosStockList
            .filter { producto ->
                val canonicoSap = itemCodePorProducto[producto.idProducto]
                producto.idProducto !in idsContados &&
                    (canonicoSap == null || canonicoSap !in itemCodesContados) &&
                    producto.bSeriado != "T"
            }
            .let { lista -> if (agruparPor != null) lista.filter { it.sAgruparPor?.uppercase() == agruparPor.uppercase() } else lista }
            .distinctBy { itemCodePorProducto[it.idProducto] ?: "id:${it.idProducto}" }

        // enviando is raised while the zeros are saved, so a second tap is rejected above.
        _uiState.value = _uiState.value.copy(enviando = true, error = null)

        viewModelScope.launch {
            try {
                faltantes.forEach { producto ->
                    repository.guardarConteo(producto, deposito.id, deposito.idDeposito, 0.0)
                }
                // The counts are read again from the repository rather than from uiState, whose
                // collector may not yet hold the zeros just saved, and inactive products are
                // dropped.
                val conteos = filtrarConteosActivos(repository.getConteos(deposito.id).first())
                // enviando has to be lowered first, because enviarInventarioInternal returns at
                // once while it is true.
                _uiState.value = _uiState.value.copy(enviando = false)
                enviarInventarioInternal(deposito, conteos)
            } catch (e: Exception) {
                Log.e(TAG, "cargarProductosFaltantesEnCeroYEnviar error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    enviando = false,
                    error = "Error inesperado: ${e.message}"
                )
            }
        }
    }

    // --- Resumen y envio ---

    fun enviarInventario() {
        val deposito = _uiState.value.depositoSeleccionado ?: return
        val conteos = _uiState.value.conteos
        // Nothing is sent while no count is loaded. Here the list comes from uiState as it is,
        // with no zero-fill.
        if (conteos.isEmpty()) return
        enviarInventarioInternal(deposito, conteos)
    }

    internal fun enviarInventarioInternal(deposito: DepositoInventario, conteos: List<ConteoInventarioEntity>) {
        // A second call while a send is in progress is ignored. enviando is raised before the
        // coroutine starts and lowered on every outcome.
        if (_uiState.value.enviando) return

        val usuario = LocalPOS.localPOS.usuario
        _uiState.value = _uiState.value.copy(enviando = true, error = null)

        viewModelScope.launch {
            try {
                val resultado = repository.enviarInventario(
                    idDeposito = deposito.id,
                    idDepositoInt = deposito.idDeposito,
                    conteosCargados = conteos,
                    operador = usuario,
                    sucursal = deposito.sDescripcion
                )

                // A successful Result can still report failures. Success needs no cloud failures
                // and envioSAPExitoso other than false; null counts as no SAP failure. Example: no
                // fallidos and envioSAPExitoso null is a success, shown without the SAP line.
                if (resultado.isSuccess) {
                    val envioResult = resultado.getOrThrow()

                    // Exito solo si no hubo fallidos en la nube ni fallo el envio a SAP.
                    val fallidos = envioResult.fallidos
                    val nubeCompleta = fallidos.isEmpty()
                    val sapOk = envioResult.envioSAPExitoso != false
                    val exito = nubeCompleta && sapOk

                    if (exito) {
                        val sapMsg = if (envioResult.envioSAPExitoso == true) "\n¡Enviado a SAP!" else ""
                        val ajuste = envioResult.ajusteVentas
                        // The adjustment text is added only when at least one product was
                        // adjusted. It lists the first 10 details and sums up the rest; example:
                        // 13 details give 10 lines plus one line for the other 3.
                        val ajusteMsg = if (ajuste != null && ajuste.productosAjustados > 0) {
                            val sb = StringBuilder("\nAjuste por ventas/NC posteriores al conteo: ${ajuste.productosAjustados} producto(s) ajustado(s).")
                            ajuste.detalles.take(10).forEach { sb.append("\n• $it") }
                            if (ajuste.detalles.size > 10) sb.append("\n• … y ${ajuste.detalles.size - 10} más")
                            sb.toString()
                        } else ""
                        val mensaje = "Inventario enviado: ${envioResult.totalEnviados} productos con diferencia$sapMsg$ajusteMsg"
                        // History is written for every outcome before the state changes.
                        // guardarHistorial catches its own errors, so a failed history write
                        // cannot stop the result from reaching the UI.
                        guardarHistorial(deposito, conteos, true, mensaje)
                        _uiState.value = _uiState.value.copy(
                            enviando = false,
                            envioExitoso = true,
                            snackbar = SnackbarData(
                                mensaje = mensaje,
                                tipo = SnackbarTipo.EXITO
                            )
                        )
                    } else {
                        // Algo fallo: se conserva todo y se guarda el detalle.
                        val sb = StringBuilder()
                        // Cloud and SAP failures are reported together in one dialog, separated by
                        // a blank line when both occurred.
                        if (fallidos.isNotEmpty()) {
                            sb.append("No se pudieron enviar ${fallidos.size} producto(s) a la nube.")
                        }
                        if (envioResult.envioSAPExitoso == false) {
                            if (sb.isNotEmpty()) sb.append("\n\n")
                            sb.append("No se pudo enviar el recuento a SAP.\n")
                            sb.append(envioResult.errorSAP ?: "Error desconocido")
                        }
                        sb.append("\n\nLos productos contados se conservaron en el dispositivo.")
                        val detalle = sb.toString()
                        guardarHistorial(deposito, conteos, false, detalle)
                        _uiState.value = _uiState.value.copy(
                            enviando = false,
                            envioExitoso = false,
                            mostrarDialogoError = detalle
                        )
                    }
                } else {
                    // A failed Result without a message is shown as an unknown error. The counts
                    // are not cleared in any failure branch.
                    val mensajeError = resultado.exceptionOrNull()?.message ?: "Error desconocido"
                    val detalle = "No se pudo enviar el inventario.\n$mensajeError\n\nLos productos contados se conservaron en el dispositivo."
                    guardarHistorial(deposito, conteos, false, detalle)
                    _uiState.value = _uiState.value.copy(
                        enviando = false,
                        envioExitoso = false,
                        mostrarDialogoError = detalle
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "enviarInventario error: ${e.message}", e)
                // e.message can be null, so the exception's toString() is shown instead.
                val detalle = "Error inesperado:\n${e.message ?: e.toString()}\n\nLos productos contados se conservaron en el dispositivo."
                guardarHistorial(deposito, conteos, false, detalle)
                _uiState.value = _uiState.value.copy(
                    enviando = false,
                    envioExitoso = false,
                    mostrarDialogoError = detalle
                )
            }
        }
    }

    // --- UI helpers ---

    fun dismissSnackbar() {
        _uiState.value = _uiState.value.copy(snackbar = null)
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun dismissDialogoError() {
        _uiState.value = _uiState.value.copy(mostrarDialogoError = null)
    }

    // --- Historial ---

    private suspend fun guardarHistorial(
        deposito: DepositoInventario,
        conteos: List<ConteoInventarioEntity>,
        exito: Boolean,
        mensaje: String
    ) {
        try {
            repository.guardarHistorial(
                idDeposito = deposito.id,
                idDepositoInt = deposito.idDeposito,
                nombreDeposito = deposito.sDescripcion,
                exito = exito,
                mensaje = mensaje,
                conteos = conteos
            )
        } catch (e: Exception) {
            // Errors are only logged, so a send result still reaches the UI when history cannot be
            // stored.
            Log.e(TAG, "guardarHistorial error: ${e.message}", e)
        }
    }

    fun cargarHistorial() {
        historialJob?.cancel()
        // Each call cancels the previous collector, so repeated calls do not stack observers.
        // collectLatest replaces historial on every emission of the repository flow.
        historialJob = viewModelScope.launch {
            repository.getHistorial().collectLatest { lista ->
                _uiState.value = _uiState.value.copy(historial = lista)
            }
        }
    }

    fun mostrarDetalleHistorial(historial: HistorialInventarioEntity) {
        _uiState.value = _uiState.value.copy(mostrarDetalleHistorial = historial)
    }

    fun dismissDetalleHistorial() {
        _uiState.value = _uiState.value.copy(mostrarDetalleHistorial = null)
    }

    fun eliminarHistorial(historial: HistorialInventarioEntity) {
        viewModelScope.launch {
            try {
                // Errors are only logged; on a failure the detail dialog stays open.
                repository.eliminarHistorial(historial.id)
                _uiState.value = _uiState.value.copy(mostrarDetalleHistorial = null)
            } catch (e: Exception) {
                Log.e(TAG, "eliminarHistorial error: ${e.message}", e)
            }
        }
    }

    fun recargarHistorial(historial: HistorialInventarioEntity) {
        viewModelScope.launch {
            try {
                // The detail dialog closes and the loading indicator shows before the restore.
                // cargarStockYConteo later clears isLoading through its collector, or sets error
                // if it fails.
                _uiState.value = _uiState.value.copy(isLoading = true, mostrarDetalleHistorial = null)

                // Recargar los conteos guardados en el historial
                repository.recargarDesdeHistorial(historial)

                // The deposit from the loaded list is preferred. Otherwise one is rebuilt from the
                // history fields with no company id.
                val depositoExistente = _uiState.value.depositos
                    .find { it.id == historial.idDeposito }
                val deposito = depositoExistente ?: DepositoInventario(
                    id = historial.idDeposito,
                    idDeposito = historial.idDepositoInt,
                    sDescripcion = historial.nombreDeposito,
                    idEmpresa = null
                )

                // Pending marks are read again after the restore, and envioExitoso is reset so the
                // restored count does not show as sent.
                _uiState.value = _uiState.value.copy(
                    depositoSeleccionado = deposito,
                    depositosPendientes = repository.getDepositosPendientes(),
                    envioExitoso = false
                )

                // Cargar stock y conteos recargados
                cargarStockYConteo(deposito)
            } catch (e: Exception) {
                // Catches failures of the restore and the deposit lookup. Errors inside
                // cargarStockYConteo are handled by that method itself.
                Log.e(TAG, "recargarHistorial error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    mostrarDetalleHistorial = null,
                    snackbar = SnackbarData("Error al recargar inventario: ${e.message}", SnackbarTipo.ERROR)
                )
            }
        }
    }
}
