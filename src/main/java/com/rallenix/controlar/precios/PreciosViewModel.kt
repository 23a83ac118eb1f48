/*
 * Drives a price-editing screen. It loads products in pages of 50, filtered either by a search
 * text of two or more characters or by a family, and otherwise shows the full list. It saves one
 * price at a time, refreshes local data, and can queue the saved product for label printing. The
 * init coroutine first builds the repository and print service on IO, then runs loadEmpresa,
 * collectFamilias and loadInitial in that order, because all three read syncRepository. All screen
 * data lives in one MutableStateFlow that is replaced through copy, while currentOffset and
 * searchJob track paging and the pending debounced search.
 */
package com.rallenix.controlar.precios

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.PrecioUpdate
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.database.POSBerryRoomDatabase
import com.rallenix.controlar.etiquetas.PrintService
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

class PreciosViewModel(
    private val context: Context
) : ViewModel() {

    /**
     * Assigned only inside the init coroutine, so every method that reads it needs that IO block
     * to have finished first.
     */
    private lateinit var syncRepository: SyncRepository
    private lateinit var printService: PrintService

    /**
     * Every update copies the current value, so fields not named in a copy keep their previous
     * contents.
     */
    private val _uiState = MutableStateFlow(PreciosUiState())
    val uiState: StateFlow<PreciosUiState> = _uiState.asStateFlow()

    /**
     * Holds the pending debounced search so that a newer keystroke or a family change can cancel
     * it before it writes results.
     */
    private var searchJob: Job? = null
    /**
     * Offset of the last page appended. For example, after the first page (offset 0) loadMore asks
     * for offset 50, then 100, and it is reset to 0 whenever a new list starts.
     */
    private var currentOffset = 0

    companion object {
        private const val PAGE_SIZE = 50
        private const val TAG = "ControlAr_"
    }

    /**
     * The three loaders run only after withContext returns, which guarantees the lateinit fields
     * are set before they use them.
     */
    init {
        // Create repository and print service off the main thread
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val dao = POSBerryRoomDatabase.getDatabase(context).controlarDao()
                val api = CloudApiService()
                syncRepository = SyncRepository(api, dao, context)
                syncRepository.restoreSession()
                printService = PrintService(context)
            }
            loadEmpresa()
            collectFamilias()
            loadInitial()
        }
    }

    private fun loadEmpresa() {
        viewModelScope.launch {
            val empresa = withContext(Dispatchers.IO) { syncRepository.getEmpresa() }
            // If no empresa is returned, cantidadListasDePrecios keeps its default. A null
            // icantidadlistasdeprecios becomes 1.
            if (empresa != null) {
                _uiState.value = _uiState.value.copy(
                    cantidadListasDePrecios = empresa.icantidadlistasdeprecios ?: 1
                )
            }
        }
    }

    private fun collectFamilias() {
        // Collect familias in a separate coroutine
        viewModelScope.launch {
            // collectLatest drops the processing of an older emission when a new one arrives.
            // Names are deduplicated and sorted, so ["B","A","B"] becomes ["A","B"].
            syncRepository.familias
                .flowOn(Dispatchers.IO)
                .collectLatest { familiasList ->
                    val familias = familiasList.map { it.sfamilia }.distinct().sorted()
                    _uiState.value = _uiState.value.copy(familias = familias)
                }
        }
    }

    private fun loadInitial() {
        currentOffset = 0
        _uiState.value = _uiState.value.copy(isLoading = true)
        viewModelScope.launch {
            delay(100)
            // The count is the total for totalResultados, while the page holds at most PAGE_SIZE
            // rows. These are two separate queries.
            val count = withContext(Dispatchers.IO) { syncRepository.getProductoCount() }
            val productos = withContext(Dispatchers.IO) {
                syncRepository.getProductosPaginated(PAGE_SIZE, 0)
            }
            // hasMore is true only when a full page came back. With exactly 50 products it stays
            // true, and the next loadMore gets an empty page and sets it false.
            _uiState.value = _uiState.value.copy(
                productos = productos,
                totalResultados = count,
                hasMore = productos.size == PAGE_SIZE,
                isLoading = false
            )
        }
    }

    fun loadMore() {
        // Blocks overlapping page requests and requests past the last page.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        _uiState.value = _uiState.value.copy(isLoadingMore = true)
        viewModelScope.launch {
            // Filters are captured before the query so the check after it can tell whether the
            // list changed meanwhile.
            val currentBusqueda = _uiState.value.busqueda
            val currentFamilia = _uiState.value.familiaFiltro
            val newOffset = currentOffset + PAGE_SIZE

            val nuevosProductos = withContext(Dispatchers.IO) {
                // Same precedence as elsewhere: a search of 2+ characters wins over the family,
                // and the family wins over the full list.
                if (currentBusqueda.length >= 2) {
                    syncRepository.buscarProductosPaginated(currentBusqueda, PAGE_SIZE, newOffset)
                } else if (currentFamilia != null) {
                    syncRepository.getProductosByFamiliaPaginated(currentFamilia, PAGE_SIZE, newOffset)
                } else {
                    syncRepository.getProductosPaginated(PAGE_SIZE, newOffset)
                }
            }
            // A search or family change while the page was loading leaves it for another list.
            if (_uiState.value.busqueda != currentBusqueda || _uiState.value.familiaFiltro != currentFamilia) {
                _uiState.value = _uiState.value.copy(isLoadingMore = false)
                return@launch
            }
            // The offset advances only when the page is actually appended, so a discarded page is
            // requested again next time.
            currentOffset = newOffset
            _uiState.value = _uiState.value.copy(
                productos = _uiState.value.productos + nuevosProductos,
                hasMore = nuevosProductos.size == PAGE_SIZE,
                isLoadingMore = false
            )
        }
    }

    fun buscar(query: String) {
        // The text is stored on every keystroke, including short ones, before any filtering
        // decision.
        _uiState.value = _uiState.value.copy(busqueda = query)
        searchJob?.cancel()

        // A single character returns without reloading, so the list keeps its previous rows. Only
        // an empty text triggers a reload.
        if (query.length < 2) {
            if (query.isEmpty()) {
                // Clear search: reload based on family filter
                reloadCurrentView()
            }
            return
        }

        searchJob = viewModelScope.launch {
            // Debounce: each new call cancels this job at the searchJob?.cancel() above, so only a
            // query left unchanged for 300 ms reaches the database.
            delay(300)
            currentOffset = 0
            val (count, productos) = withContext(Dispatchers.IO) {
                val c = syncRepository.countBuscarProductos(query)
                val p = syncRepository.buscarProductosPaginated(query, PAGE_SIZE, 0)
                c to p
            }
            // isLoading is not touched here; only loadInitial sets and clears it.
            _uiState.value = _uiState.value.copy(
                productos = productos,
                totalResultados = count,
                hasMore = productos.size == PAGE_SIZE
            )
        }
    }

    /**
     * This reloads the active search (2+ characters), else by family or the full list.
     */
    private fun reloadCurrentView() {
        // With an active search this delegates to buscar, which also means the 300 ms debounce
        // applies.
        if (_uiState.value.busqueda.length >= 2) return buscar(_uiState.value.busqueda)
        currentOffset = 0
        viewModelScope.launch {
            val familia = _uiState.value.familiaFiltro
            if (familia != null) {
                val (count, productos) = withContext(Dispatchers.IO) {
                    val c = syncRepository.countProductosByFamilia(familia)
                    val p = syncRepository.getProductosByFamiliaPaginated(familia, PAGE_SIZE, 0)
                    c to p
                }
                _uiState.value = _uiState.value.copy(
                    productos = productos,
                    totalResultados = count,
                    hasMore = productos.size == PAGE_SIZE
                )
            } else {
                // loadInitial resets the offset again and shows isLoading while it runs.
                loadInitial()
            }
        }
    }

    fun setFamilia(familia: String?) {
        // Choosing a family clears the search, so loadMore pages the family and not the old query.
        _uiState.value = _uiState.value.copy(familiaFiltro = familia, busqueda = "")
        // Stops a pending search from overwriting the family results after the filter changed.
        searchJob?.cancel()
        currentOffset = 0

        viewModelScope.launch {
            if (familia == null) {
                loadInitial()
                return@launch
            }

            val (count, productos) = withContext(Dispatchers.IO) {
                val c = syncRepository.countProductosByFamilia(familia)
                val p = syncRepository.getProductosByFamiliaPaginated(familia, PAGE_SIZE, 0)
                c to p
            }
            _uiState.value = _uiState.value.copy(
                productos = productos,
                totalResultados = count,
                hasMore = productos.size == PAGE_SIZE
            )
        }
    }

    fun editarProducto(producto: ProductoEntity) {
        _uiState.value = _uiState.value.copy(productoEditando = producto)
    }

    /**
     * guardando is cleared on every path: success, failed result and thrown exception.
     */
    fun guardarPrecio(precioUpdate: PrecioUpdate) {
        viewModelScope.launch {
            // Set inside the coroutine, so guardando becomes true only once the launch starts
            // running.
            _uiState.value = _uiState.value.copy(guardando = true)
            try {
                val result = syncRepository.enviarPrecios(listOf(precioUpdate))
                if (result.isSuccess) {
                    Log.i(TAG, "PreciosViewModel.guardarPrecio: OK for ${precioUpdate.id}")
                    // Refresh local data; the sync result is ignored
                    syncRepository.syncProductos()

                    // Check if preguntarImprimirEtiqueta is enabled
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    // Missing key counts as false, and then no product is fetched for printing.
                    val preguntarImprimir = prefs.getBoolean("preguntarImprimirEtiqueta", false)

                    // A non-null value is what imprimirEtiqueta reads. It is cleared by printing
                    // or by dismissImprimir.
                    val productoParaImprimir = if (preguntarImprimir) {
                        withContext(Dispatchers.IO) {
                            syncRepository.getProductoById(precioUpdate.id)
                        }
                    } else {
                        null
                    }

                    _uiState.value = _uiState.value.copy(
                        guardando = false,
                        productoEditando = null,
                        snackbar = "Precio actualizado",
                        productoParaImprimir = productoParaImprimir
                    )

                    // Runs after the state update so the list reloads with the saved price under
                    // the same search or family filter.
                    reloadCurrentView()
                } else {
                    // Falls back to a fixed text when the failure carries no exception or no
                    // message.
                    val msg = result.exceptionOrNull()?.message ?: "Error desconocido"
                    Log.e(TAG, "PreciosViewModel.guardarPrecio: fallo - $msg")
                    _uiState.value = _uiState.value.copy(
                        guardando = false,
                        error = msg,
                        snackbar = "Error al guardar: $msg"
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "PreciosViewModel.guardarPrecio: exception", e)
                _uiState.value = _uiState.value.copy(
                    guardando = false,
                    error = e.message,
                    snackbar = "Error al guardar: ${e.message}"
                )
            }
        }
    }

    fun imprimirEtiqueta() {
        // Does nothing when no product is queued for printing.
        val producto = _uiState.value.productoParaImprimir ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(imprimiendo = true)
            val result = withContext(Dispatchers.IO) {
                printService.printProducto(producto)
            }
            // The queued product is cleared whether printing succeeded or failed, so a retry
            // requires saving again.
            _uiState.value = _uiState.value.copy(
                imprimiendo = false,
                productoParaImprimir = null,
                snackbar = if (result.isSuccess) "Etiqueta impresa"
                else "Error al imprimir: ${result.exceptionOrNull()?.message ?: "desconocido"}"
            )
        }
    }

    /**
     * Clearing productoEditando ends the edit without sending anything.
     */
    fun dismissEdicion() {
        _uiState.value = _uiState.value.copy(productoEditando = null)
    }

    fun dismissSnackbar() {
        _uiState.value = _uiState.value.copy(snackbar = null)
    }

    fun dismissImprimir() {
        _uiState.value = _uiState.value.copy(productoParaImprimir = null)
    }
}
