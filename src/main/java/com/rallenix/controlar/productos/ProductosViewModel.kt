/*
 * Backs a product list screen by holding one ProductosUiState in a StateFlow and replacing it with
 * a modified copy after each listing, search, family filter, edit, save or label print. Startup
 * runs in a fixed order: session setup on the IO dispatcher, then company settings, the family and
 * supplier collectors, and the first page. Listing is paged in blocks of PAGE_SIZE, and
 * currentOffset tracks the start of the last page appended. Each new search, family change or
 * reload sets that offset back to zero and replaces the list. Saving goes through SyncRepository,
 * then syncs products, optionally picks the saved product for label printing and reloads whichever
 * view is active.
 */
package com.rallenix.controlar.productos

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.rallenix.controlar.cloud.ProductoUpdate
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.data.room.EmpresaEntity
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.etiquetas.PrintService
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductosViewModel(internal val context: Context) : ViewModel() {

    /**
     * Every change in this class copies the current value and assigns the copy, so fields not
     * named in a copy keep their previous value.
     */
    internal val _uiState = MutableStateFlow(ProductosUiState())
    val uiState: StateFlow<ProductosUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null
    /**
     * Row offset of the last page that was appended. loadMore asks for the next block at
     * currentOffset + PAGE_SIZE and only stores it once that page has been accepted.
     */
    private var currentOffset = 0

    internal lateinit var syncRepository: SyncRepository
    internal lateinit var printService: PrintService
    /**
     * Read by emptyProducto when a new product is built. Until something assigns it, new products
     * carry an empty company id.
     */
    internal var idEmpresa: String = ""

    init {
        // The steps after the IO block read the lateinit repository, so they only start once that
        // block has returned.
        viewModelScope.launch {
            // Dependencies are created off the main thread before anything reads them
            withContext(Dispatchers.IO) { initSession() }
            loadEmpresa()
            collectFamilias()
            collectProveedores()
            loadInitial()
        }
    }

    private fun loadEmpresa() {
        viewModelScope.launch {
            val empresa: EmpresaEntity? = withContext(Dispatchers.IO) { loadEmpresaEntity() }
            // When no company row is found, cantidadListasDePrecios keeps its default. A company
            // whose count is null is treated as having one price list.
            if (empresa != null) {
                _uiState.value = _uiState.value.copy(
                    cantidadListasDePrecios = empresa.icantidadlistasdeprecios ?: 1
                )
            }
        }
    }

    private fun collectFamilias() {
        viewModelScope.launch {
            syncRepository.familias
                .flowOn(Dispatchers.IO)
                .collectLatest { familias -> updateFamilias(familias) }
        }
    }

    private fun collectProveedores() {
        viewModelScope.launch {
            syncRepository.proveedores
                .flowOn(Dispatchers.IO)
                .collectLatest { proveedores -> updateProveedores(proveedores) }
        }
    }

    internal fun loadInitial() {
        currentOffset = 0
        _uiState.value = _uiState.value.copy(isLoading = true)
        viewModelScope.launch {
            // The total and the first page are loaded one after the other. hasMore is true only
            // when the page is full: 50 rows gives true and 37 gives false. If exactly 50 products
            // exist, one later loadMore returns an empty page.
            delay(100)
            val total = withContext(Dispatchers.IO) { productoCount() }
            val productos = withContext(Dispatchers.IO) { loadInitialResults() }
            _uiState.value = _uiState.value.copy(
                productos = productos,
                totalResultados = total,
                hasMore = productos.size == PAGE_SIZE,
                isLoading = false
            )
        }
    }

    fun loadMore() {
        // This guard stops a second page request from starting while one is running, and stops
        // requests once a short page has shown the end of the list.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        _uiState.value = _uiState.value.copy(isLoadingMore = true)
        viewModelScope.launch {
            val busqueda = _uiState.value.busqueda
            val familiaFiltro = _uiState.value.familiaFiltro
            // Example: with currentOffset at 50, this requests rows from 100. currentOffset only
            // becomes 100 if the page is kept.
            val nuevoOffset = currentOffset + PAGE_SIZE
            val nuevos = withContext(Dispatchers.IO) {
                loadMoreResults(busqueda, nuevoOffset, familiaFiltro)
            }
            // A search or family change while the page was loading leaves it for another list.
            if (_uiState.value.busqueda != busqueda || _uiState.value.familiaFiltro != familiaFiltro) {
                _uiState.value = _uiState.value.copy(isLoadingMore = false)
                return@launch
            }
            currentOffset = nuevoOffset
            _uiState.value = _uiState.value.copy(
                productos = _uiState.value.productos + nuevos,
                hasMore = nuevos.size == PAGE_SIZE,
                isLoadingMore = false
            )
        }
    }

    fun buscar(query: String) {
        // The query is stored right away, even when it is one character long. That single
        // character is what reloadCurrentView and the checks in loadMore compare against.
        _uiState.value = _uiState.value.copy(busqueda = query)
        searchJob?.cancel()
        // A one-character query leaves the list as it is. Clearing the text reloads the family
        // view or the full list.
        if (query.length < 2) {
            if (query.isEmpty()) {
                reloadCurrentView()
            }
            return
        }
        searchJob = viewModelScope.launch {
            // This is a 300 ms debounce. Each keystroke cancels the earlier job, so only the last
            // query typed within the window reaches the database.
            delay(300)
            currentOffset = 0
            val (total, resultados) = withContext(Dispatchers.IO) { buscarPage(query) }
            _uiState.value = _uiState.value.copy(
                productos = resultados,
                totalResultados = total,
                hasMore = resultados.size == PAGE_SIZE
            )
        }
    }

    /**
     * This reruns the active search (2+ characters), else rebuilds page zero from the family filter.
     */
    private fun reloadCurrentView() {
        // In this case the reload goes through buscar, so it also waits out the 300 ms debounce.
        if (_uiState.value.busqueda.length >= 2) return buscar(_uiState.value.busqueda)
        currentOffset = 0
        viewModelScope.launch {
            val familiaFiltro = _uiState.value.familiaFiltro
            if (familiaFiltro == null) {
                // loadInitial starts its own coroutine and also sets isLoading, while the family
                // branch below replaces the list without showing the loading flag.
                loadInitial()
            } else {
                val (total, productos) = withContext(Dispatchers.IO) { reloadCurrentViewPage(familiaFiltro) }
                _uiState.value = _uiState.value.copy(
                    productos = productos,
                    totalResultados = total,
                    hasMore = productos.size == PAGE_SIZE
                )
            }
        }
    }

    fun setFamilia(familia: String?) {
        // Choosing a family clears the search, so loadMore pages the family and not the old query.
        _uiState.value = _uiState.value.copy(familiaFiltro = familia, busqueda = "")
        searchJob?.cancel()
        currentOffset = 0
        // The page load for the new family is left to applySetFamilia, which runs after the filter
        // and offset above are already reset.
        viewModelScope.launch { applySetFamilia(familia) }
    }

    fun editarProducto(producto: ProductoEntity) {
        _uiState.value = _uiState.value.copy(productoEditando = producto, creandoProducto = false)
    }

    fun nuevoProducto() {
        viewModelScope.launch {
            // The new code is one above the highest numeric code: a maximum of 41 yields "42".
            val maxCodigo = withContext(Dispatchers.IO) { maxCodigoProductoNumerico() }
            val nuevoCodigo = (maxCodigo + 1).toString()
            _uiState.value = _uiState.value.copy(
                productoEditando = emptyProducto(nuevoCodigo),
                creandoProducto = true
            )
        }
    }

    /**
     * Each call creates a new random id. The company id is read when the call runs.
     */
    private fun emptyProducto(codigo: String = ""): ProductoEntity = ProductoEntity(
        id = UUID.randomUUID().toString(),
        idempresa = idEmpresa,
        scodproducto = codigo,
        snombre = "",
        rpreciou = 0.0,
        bactivo = "T",
        stipoproducto = "P",
        sean = null, sean2 = null, sean3 = null, sean4 = null, sean5 = null,
        rpreciou2 = null, rpreciou3 = null, rpreciou4 = null, rpreciou5 = null,
        rpreciou6 = null, rpreciou7 = null, rpreciou8 = null, rpreciou9 = null,
        rcostou = null, rstock = null, rstockminimo = null, rporciva = null, rporcdgr = null,
        rvalorimpinterno = null, sfamilia = null, idfamilia = null, besfraccionado = null,
        rtopedescuento = null, idecimales = null, iplunumber = null, splutext = null,
        surlimage1 = null, rcantunidadesporbulto = null, seanbulto = null, idproveedor = null,
        sdescripcion = null, sagruparpor = null, bseriado = null, sdepositos = null,
        bivaexento = null, boferta = null, bpublicarweb = null, bmostrarenkiosco = null,
        brg5329 = null, idiasdestock = null, idiasvencimiento = null,
        idiasconsumopreferente = null, deletedon = null
    )

    fun dismissEdicion() {
        _uiState.value = _uiState.value.copy(productoEditando = null, creandoProducto = false)
    }

    fun dismissSnackbar() {
        _uiState.value = _uiState.value.copy(snackbar = null)
    }

    fun dismissImprimir() {
        _uiState.value = _uiState.value.copy(productoParaImprimir = null)
    }

    fun imprimirEtiqueta() {
        // Nothing happens unless a product was chosen for printing, which guardarProducto does
        // when the preference asks for it.
        val producto = _uiState.value.productoParaImprimir ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(imprimiendo = true)
            val resultado = withContext(Dispatchers.IO) { imprimirProducto(producto) }
            // The chosen product is cleared whether or not printing succeeded. When the failure
            // has no message, the text "desconocido" is shown.
            _uiState.value = _uiState.value.copy(
                snackbar = if (resultado.isSuccess) "Etiqueta impresa" else "Error al imprimir: ${resultado.exceptionOrNull()?.message ?: "desconocido"}",
                productoParaImprimir = null,
                imprimiendo = false
            )
        }
    }

    fun guardarProducto(update: ProductoUpdate, nombre: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(guardando = true)
            try {
                // esNuevo is read before the repository call, so the snackbar text matches the
                // mode that was active when saving started.
                val esNuevo = _uiState.value.creandoProducto
                val result = if (esNuevo) {
                    // For a new product, the name is passed as a separate argument next to the
                    // update.
                    syncRepository.crearProducto(nombre, update)
                } else {
                    // El nombre editado viaja en snombre (el alta lo lleva aparte)
                    syncRepository.enviarProducto(update.copy(snombre = nombre))
                }
                if (result.isSuccess) {
                    Log.i(TAG, "ProductosViewModel.guardarProducto: OK for ${update.id}")
                    // Products are synced before the list is reloaded, so the reload and the
                    // printing lookup can see the saved row.
                    syncRepository.syncProductos()
                    // The saved product is only fetched when the user wants to be asked about printing its label
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    // If the preference was never set, it counts as false, so by default no
                    // printing prompt appears.
                    val preguntar = prefs.getBoolean("preguntarImprimirEtiqueta", false)
                    var productoParaImprimir: ProductoEntity? = null
                    if (preguntar) {
                        productoParaImprimir = withContext(Dispatchers.IO) {
                            productoActualizado(update)
                        }
                    }
                    _uiState.value = _uiState.value.copy(
                        productoEditando = null,
                        creandoProducto = false,
                        snackbar = if (esNuevo) "Producto creado" else "Producto actualizado",
                        guardando = false,
                        productoParaImprimir = productoParaImprimir
                    )
                    // The reload runs after the edit state has been cleared, and it keeps the
                    // search or family filter that was active.
                    reloadCurrentView()
                } else {
                    // On failure productoEditando stays set, so the edit form keeps what the user
                    // typed, and the error is also kept in error.
                    val errorMsg = result.exceptionOrNull()?.message ?: "Error desconocido"
                    Log.e(TAG, "ProductosViewModel.guardarProducto: fallo - $errorMsg")
                    _uiState.value = _uiState.value.copy(
                        error = errorMsg,
                        snackbar = "Error al guardar: $errorMsg",
                        guardando = false
                    )
                }
            } catch (e: Exception) {
                // This branch handles exceptions thrown by the repository calls or the lookup, and
                // clears guardando just as the failed-result branch does.
                Log.e(TAG, "ProductosViewModel.guardarProducto: exception", e)
                _uiState.value = _uiState.value.copy(
                    error = e.message,
                    snackbar = "Error al guardar: ${e.message}",
                    guardando = false
                )
            }
        }
    }

    companion object {
        /**
         * PAGE_SIZE is both the step between page offsets and the size a page must reach for
         * hasMore to stay true.
         */
        internal const val PAGE_SIZE = 50
        private const val TAG = "ControlAr_"
    }
}
