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

class ProductosViewModel(private val context: Context) : ViewModel() {

    private val _uiState = MutableStateFlow(ProductosUiState())
    val uiState: StateFlow<ProductosUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null
    private var currentOffset = 0

    private lateinit var syncRepository: SyncRepository
    private lateinit var printService: PrintService
    private var idEmpresa: String = ""

    /**
     * The four loaders start only after the IO block returns, so the lateinit dependencies and
     * idEmpresa are set before any of them reads them. A public method that reaches syncRepository
     * earlier throws UninitializedPropertyAccessException.
     */
    init {
        viewModelScope.launch {
            // Dependencies are created off the main thread before anything reads them
            withContext(Dispatchers.IO) {
                syncRepository = SyncRepository(context)
                printService = PrintService(context)
                idEmpresa = syncRepository.idEmpresa
            }
            loadEmpresa()
            collectFamilias()
            collectProveedores()
            loadInitial()
        }
    }

    private fun loadEmpresa() {
        viewModelScope.launch {
            val empresa: EmpresaEntity? = withContext(Dispatchers.IO) { syncRepository.getEmpresa(idEmpresa) }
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
                .collectLatest { familias ->
                    _uiState.value = _uiState.value.copy(familias = familias)
                }
        }
    }

    private fun collectProveedores() {
        viewModelScope.launch {
            syncRepository.proveedores
                .flowOn(Dispatchers.IO)
                .collectLatest { proveedores ->
                    _uiState.value = _uiState.value.copy(proveedores = proveedores)
                }
        }
    }

    private fun loadInitial() {
        currentOffset = 0
        _uiState.value = _uiState.value.copy(isLoading = true)
        viewModelScope.launch {
            // Page zero comes from unfiltered getProductos. Search and family filters are applied
            // by their own paths.
            delay(100)
            val total = withContext(Dispatchers.IO) { syncRepository.countProductos() }
            val productos = withContext(Dispatchers.IO) { syncRepository.getProductos(PAGE_SIZE, 0) }
            _uiState.value = _uiState.value.copy(
                productos = productos,
                total = total,
                hasMore = productos.size == PAGE_SIZE,
                isLoading = false
            )
        }
    }

    fun loadMore() {
        // This guard keeps a second page request from starting while one is in flight, and stops
        // requests once a short page has been seen.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        _uiState.value = _uiState.value.copy(isLoadingMore = true)
        viewModelScope.launch {
            val busqueda = _uiState.value.busqueda
            val familiaFiltro = _uiState.value.familiaFiltro
            // With currentOffset at 0, this requests rows 50 to 99. The offset only advances once
            // the rows have come back.
            val nuevoOffset = currentOffset + PAGE_SIZE
            val nuevos = withContext(Dispatchers.IO) {
                syncRepository.getProductos(PAGE_SIZE, nuevoOffset, busqueda, familiaFiltro)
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
        _uiState.value = _uiState.value.copy(busqueda = query)
        // Cancelling here means only the last keystroke within the 300 ms window reaches the
        // database.
        searchJob?.cancel()
        // A one-character query leaves the current list untouched. Only clearing the box restores
        // the unfiltered or family view.
        if (query.length < 2) {
            if (query.isEmpty()) {
                reloadCurrentView()
            }
            return
        }
        searchJob = viewModelScope.launch {
            delay(300)
            // The offset is reset after the debounce, so a cancelled search does not disturb
            // paging of the list still on screen.
            currentOffset = 0
            val (total, resultados) = withContext(Dispatchers.IO) {
                Pair(syncRepository.countBusqueda(query), syncRepository.buscarProductos(query, PAGE_SIZE, 0))
            }
            _uiState.value = _uiState.value.copy(
                productos = resultados,
                total = total,
                hasMore = resultados.size == PAGE_SIZE
            )
        }
    }

    /**
     * This rebuilds page zero from the family filter alone and does not apply any search text.
     */
    private fun reloadCurrentView() {
        currentOffset = 0
        viewModelScope.launch {
            val familiaFiltro = _uiState.value.familiaFiltro
            if (familiaFiltro == null) {
                loadInitial()
            } else {
                val (total, productos) = withContext(Dispatchers.IO) {
                    Pair(
                        syncRepository.countPorFamilia(familiaFiltro),
                        syncRepository.getProductosPorFamilia(familiaFiltro, PAGE_SIZE, 0)
                    )
                }
                _uiState.value = _uiState.value.copy(
                    productos = productos,
                    total = total,
                    hasMore = productos.size == PAGE_SIZE
                )
            }
        }
    }

    fun setFamilia(familia: String?) {
        _uiState.value = _uiState.value.copy(familiaFiltro = familia)
        // A pending search is cancelled so it cannot overwrite the family results when it fires.
        searchJob?.cancel()
        currentOffset = 0
        viewModelScope.launch {
            if (familia == null) {
                loadInitial()
            } else {
                val (total, productos) = withContext(Dispatchers.IO) {
                    Pair(
                        syncRepository.countPorFamilia(familia),
                        syncRepository.getProductosPorFamilia(familia, PAGE_SIZE, 0)
                    )
                }
                _uiState.value = _uiState.value.copy(
                    productos = productos,
                    total = total,
                    hasMore = productos.size == PAGE_SIZE
                )
            }
        }
    }

    fun editarProducto(producto: ProductoEntity) {
        _uiState.value = _uiState.value.copy(productoEditando = producto, creandoProducto = false)
    }

    fun nuevoProducto() {
        viewModelScope.launch {
            // With no products yet the code becomes "1". With a maximum of 41 it becomes "42".
            val maxCodigo = withContext(Dispatchers.IO) { syncRepository.getMaxCodigo(idEmpresa) } ?: 0
            val nuevoCodigo = (maxCodigo + 1).toString()
            _uiState.value = _uiState.value.copy(
                productoEditando = emptyProducto(nuevoCodigo),
                creandoProducto = true
            )
        }
    }

    /**
     * Each call creates a new random idproducto. The company id is read when the call runs.
     */
    private fun emptyProducto(codigo: String = ""): ProductoEntity = ProductoEntity(
        idproducto = UUID.randomUUID().toString(),
        idempresa = idEmpresa,
        pcodigoproducto = codigo,
        pnombreproducto = "",
        pprecioventa = 0.0,
        estado = "T",
        tipoproducto = "P",
        esservicio = "F",
        frompizarra = "F",
        tev = "F",
        tse = "F",
        tsm = "F",
        tks = "F",
        tkt = "F",
        cantidocultar = 0
    )

    fun dismissEdicion() {
        _uiState.value = _uiState.value.copy(productoEditando = null, creandoProducto = false)
    }

    fun dismissSnackbar() {
        _uiState.value = _uiState.value.copy(mensaje = null)
    }

    fun dismissImprimir() {
        _uiState.value = _uiState.value.copy(productoParaImprimir = null)
    }

    fun imprimirEtiqueta() {
        // Nothing happens unless a product is waiting to be printed. On success or failure the
        // pending product is cleared.
        val producto = _uiState.value.productoParaImprimir ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isImprimiendo = true)
            val resultado = withContext(Dispatchers.IO) { printService.imprimirEtiqueta(producto) }
            _uiState.value = _uiState.value.copy(
                mensaje = if (resultado.isSuccess) "Etiqueta impresa" else "Error al imprimir: ${resultado.exceptionOrNull()?.message ?: "desconocido"}",
                productoParaImprimir = null,
                isImprimiendo = false
            )
        }
    }

    fun guardarProducto(update: ProductoUpdate, nombre: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isGuardando = true)
            try {
                // creandoProducto is read before the state is reset below, so the create-or-update
                // choice and the message both follow the mode that was active when saving started.
                val esNuevo = _uiState.value.creandoProducto
                val result = if (esNuevo) {
                    syncRepository.crearProducto(nombre, update)
                } else {
                    syncRepository.enviarProducto(update)
                }
                if (result.isSuccess) {
                    Log.i(TAG, "ProductosViewModel.guardarProducto: OK for ${update.id}")
                    // Products are synced before the optional re-read and before
                    // reloadCurrentView.
                    syncRepository.syncProductos()
                    // The saved product is only fetched when the user wants to be asked about printing its label
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    val preguntar = prefs.getBoolean("preguntarImprimirEtiqueta", false)
                    var productoParaImprimir: ProductoEntity? = null
                    if (preguntar) {
                        productoParaImprimir = withContext(Dispatchers.IO) {
                            syncRepository.getProducto(update.id)
                        }
                    }
                    _uiState.value = _uiState.value.copy(
                        productoEditando = null,
                        creandoProducto = false,
                        mensaje = if (esNuevo) "Producto creado" else "Producto actualizado",
                        isGuardando = false,
                        productoParaImprimir = productoParaImprimir
                    )
                    reloadCurrentView()
                } else {
                    val errorMsg = result.exceptionOrNull()?.message ?: "Error desconocido"
                    Log.e(TAG, "ProductosViewModel.guardarProducto: fallo - $errorMsg")
                    _uiState.value = _uiState.value.copy(
                        errorDetail = errorMsg,
                        mensaje = "Error al guardar: $errorMsg",
                        isGuardando = false
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "ProductosViewModel.guardarProducto: exception", e)
                _uiState.value = _uiState.value.copy(
                    errorDetail = e.message,
                    mensaje = "Error al guardar: ${e.message}",
                    isGuardando = false
                )
            }
        }
    }

    companion object {
        /**
         * hasMore is true only when a query returns exactly this many rows.
         */
        private const val PAGE_SIZE = 50
        private const val TAG = "ControlAr_"
    }
}
