/*
 * Backs a screen that lists products page by page so their barcodes can be edited and sent to the
 * cloud. The init block builds the repository, restores the session on the IO dispatcher, starts
 * collecting family names and then loads the first page. The list has three modes. A search of two
 * or more characters takes precedence over a family filter, which takes precedence over the full
 * list. loadMore pages whichever mode the state holds, using currentOffset, and every change
 * reaches the screen through copies of one immutable state. A save sends one update, syncs
 * products and reloads the current mode.
 */
package com.rallenix.controlar.codigobarras

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.rallenix.controlar.cloud.BarcodeUpdate
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.database.POSBerryRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CodigoDeBarrasViewModel(private val context: Context) : ViewModel() {

    companion object {
        private const val TAG = "ControlAr_"
        /**
         * Rows per page; hasMore stays true only when a page comes back full. With 120 rows the
         * pages hold 50, 50 and 20, and the third clears hasMore. With exactly 100 rows, one extra
         * request returns 0 rows before hasMore turns false.
         */
        private const val PAGE_SIZE = 50
    }

    /**
     * Assigned in init before its first suspension, so it is set by the time the screen can call
     * it; only the session restore runs later, on the IO dispatcher.
     */
    lateinit var syncRepository: SyncRepository

    private val _uiState = MutableStateFlow(CodigoDeBarrasUiState())
    val uiState: StateFlow<CodigoDeBarrasUiState> = _uiState.asStateFlow()

    /**
     * Offset of the last page appended to the list. A new first page resets it to 0.
     */
    private var currentOffset = 0
    /**
     * The pending debounced search. Each new query and each family change cancels it, so only the
     * latest query can replace the list.
     */
    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            val dao = POSBerryRoomDatabase.getDatabase(context).controlarDao()
            val apiService = CloudApiService()
            syncRepository = SyncRepository(apiService, dao, context)
            withContext(Dispatchers.IO) {
                syncRepository.restoreSession()
            }

            // Launched as a child coroutine so the collection keeps running while loadInitial
            // proceeds. Names are deduplicated and sorted, so [B, A, B] becomes [A, B].
            launch {
                syncRepository.familias.flowOn(Dispatchers.IO).collect { familias ->
                    _uiState.update { it.copy(familias = familias.map { f -> f.sfamilia }.distinct().sorted()) }
                }
            }

            loadInitial()
        }
    }

    /**
     * Loads the unfiltered first page and the total row count. Only this path sets and clears
     * isLoading; the search and family paths replace the list without it.
     */
    private fun loadInitial() {
        currentOffset = 0
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            delay(100)
            val count = withContext(Dispatchers.IO) { syncRepository.getProductoCount() }
            val productos = withContext(Dispatchers.IO) {
                syncRepository.getProductosPaginated(PAGE_SIZE, 0)
            }
            _uiState.update {
                it.copy(
                    isLoading = false,
                    productos = productos,
                    totalResultados = count,
                    hasMore = productos.size == PAGE_SIZE
                )
            }
        }
    }

    fun loadMore() {
        // Stops overlapping calls, which would request the same offset twice. Also stops calls
        // after a short page has ended the list.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            val query = _uiState.value.busqueda
            val familia = _uiState.value.familiaFiltro
            // Reads the offset without changing it. After the first page, 0 becomes 50, and
            // currentOffset only moves once the batch is known to belong to the current list.
            val newOffset = currentOffset + PAGE_SIZE

            val batch = withContext(Dispatchers.IO) {
                when {
                    // Uses the same precedence as the rest of the screen. A one-character query
                    // falls through to the family or full list, matching what buscar leaves on
                    // screen.
                    query.length >= 2 ->
                        syncRepository.buscarProductosPaginated(query, PAGE_SIZE, newOffset)
                    familia != null ->
                        syncRepository.getProductosByFamiliaPaginated(familia, PAGE_SIZE, newOffset)
                    else ->
                        syncRepository.getProductosPaginated(PAGE_SIZE, newOffset)
                }
            }
            // A search or family change while the page was loading leaves it for another list.
            if (_uiState.value.busqueda != query || _uiState.value.familiaFiltro != familia) {
                _uiState.update { it.copy(isLoadingMore = false) }
                return@launch
            }
            // Advanced only after the staleness check. A discarded page therefore leaves the
            // offset as it was, and the next loadMore asks for the same rows again.
            currentOffset = newOffset
            _uiState.update {
                it.copy(
                    isLoadingMore = false,
                    productos = it.productos + batch,
                    hasMore = batch.size == PAGE_SIZE
                )
            }
        }
    }

    /**
     * The query is stored at once so the search field shows every keystroke. One character keeps
     * the current list, and an empty query reloads the family or full list. Typing "ab" and then
     * "abc" within 300 ms cancels the first job during its delay, so only "abc" is queried.
     */
    fun buscar(query: String) {
        _uiState.update { it.copy(busqueda = query) }
        searchJob?.cancel()
        if (query.length < 2) {
            if (query.isEmpty()) reloadCurrentView()
            return
        }
        searchJob = viewModelScope.launch {
            delay(300)
            // Reset after the delay, so a search cancelled while waiting leaves the offset of the
            // visible list unchanged.
            currentOffset = 0
            val (count, productos) = withContext(Dispatchers.IO) {
                val total = syncRepository.countBuscarProductos(query)
                val items = syncRepository.buscarProductosPaginated(query, PAGE_SIZE, 0)
                total to items
            }
            _uiState.update {
                it.copy(
                    productos = productos,
                    totalResultados = count,
                    hasMore = productos.size == PAGE_SIZE
                )
            }
        }
    }

    /**
     * Rebuilds the first page of whichever mode is active. When called from buscar with an empty
     * query, the search branch is skipped and the family or full list loads.
     */
    private fun reloadCurrentView() {
        // Una búsqueda activa se repite, así la lista sigue lo que muestra el buscador
        if (_uiState.value.busqueda.length >= 2) return buscar(_uiState.value.busqueda)
        currentOffset = 0
        viewModelScope.launch {
            val familia = _uiState.value.familiaFiltro
            if (familia == null) {
                loadInitial()
            } else {
                val (count, productos) = withContext(Dispatchers.IO) {
                    val total = syncRepository.countProductosByFamilia(familia)
                    val items = syncRepository.getProductosByFamiliaPaginated(familia, PAGE_SIZE, 0)
                    total to items
                }
                _uiState.update {
                    it.copy(
                        productos = productos,
                        totalResultados = count,
                        hasMore = productos.size == PAGE_SIZE
                    )
                }
            }
        }
    }

    /**
     * A null family means the unfiltered list, handled by loadInitial. Otherwise the family count
     * and first page are read together so totalResultados matches the new list.
     */
    fun setFamilia(familia: String?) {
        // Choosing a family clears the search, so loadMore pages the family and not the old query.
        _uiState.update { it.copy(familiaFiltro = familia, busqueda = "") }
        searchJob?.cancel()
        currentOffset = 0
        viewModelScope.launch {
            if (familia == null) {
                loadInitial()
            } else {
                val (count, productos) = withContext(Dispatchers.IO) {
                    val total = syncRepository.countProductosByFamilia(familia)
                    val items = syncRepository.getProductosByFamiliaPaginated(familia, PAGE_SIZE, 0)
                    total to items
                }
                _uiState.update {
                    it.copy(
                        productos = productos,
                        totalResultados = count,
                        hasMore = productos.size == PAGE_SIZE
                    )
                }
            }
        }
    }

    /**
     * Marks the product being edited. dismissEdicion and a successful save both clear it.
     */
    fun editarProducto(producto: ProductoEntity) {
        _uiState.update { it.copy(productoEditando = producto) }
    }

    fun dismissEdicion() {
        _uiState.update { it.copy(productoEditando = null) }
    }

    /**
     * Builds a single BarcodeUpdate and sets guardando while it is sent. A failed result and a
     * thrown exception both clear guardando and set error and snackbar. A throw from syncProductos
     * also lands in the catch, so the edit stays open.
     */
    fun guardarBarcode(
        productoId: String,
        sean: String?,
        sean2: String?,
        sean3: String?,
        sean4: String?,
        sean5: String?,
        seanbulto: String?,
        rcantunidadesporbulto: Double?
    ) {
        val update = BarcodeUpdate(
            productoId,
            sean,
            sean2,
            sean3,
            sean4,
            sean5,
            seanbulto,
            rcantunidadesporbulto
        )
        viewModelScope.launch {
            _uiState.update { it.copy(guardando = true) }
            try {
                val result = syncRepository.enviarCodigosDeBarras(listOf(update))
                if (result.isSuccess) {
                    Log.i(TAG, "CodigoDeBarrasVM: barcode guardado OK para $productoId")
                    // Runs to completion before the state update and reload, so the reload starts
                    // only after the product sync has finished.
                    syncRepository.syncProductos()
                    _uiState.update {
                        it.copy(guardando = false, snackbar = "Guardado", productoEditando = null)
                    }
                    reloadCurrentView()
                } else {
                    val error = result.exceptionOrNull()?.message ?: "Error desconocido"
                    Log.e(TAG, "CodigoDeBarrasVM: error al guardar barcode — $error")
                    _uiState.update {
                        it.copy(guardando = false, error = error, snackbar = "Error al guardar: $error")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "CodigoDeBarrasVM: exception al guardar barcode", e)
                _uiState.update { it.copy(guardando = false, error = e.message, snackbar = "Error al guardar: ${e.message}") }
            }
        }
    }

    /**
     * Clears the message once the screen has shown it, so it does not appear again on the next
     * state emission.
     */
    fun dismissSnackbar() {
        _uiState.update { it.copy(snackbar = null) }
    }
}

/**
 * Ignores modelClass and always builds CodigoDeBarrasViewModel, so the cast only holds when that
 * class is requested. The application context keeps the ViewModel from holding on to an Activity.
 */
class CodigoDeBarrasViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CodigoDeBarrasViewModel(context.applicationContext) as T
}
