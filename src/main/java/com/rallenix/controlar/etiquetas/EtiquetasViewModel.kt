/*
 * Backs a product label screen: browsing products in pages, filtering by family or search text,
 * and printing or sending labels for marked products. On creation it builds the repository and
 * print service on the IO dispatcher. It then starts collecting family names into the UI state and
 * loads the first page. Every other method relies on that setup having finished. All screen data
 * lives in one immutable state object that each method replaces through `update`. Each result or
 * failure reaches the user as a snackbar message.
 */
package com.rallenix.controlar.etiquetas

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.rallenix.controlar.LocalPOS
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

/**
 * Holds an application context, passed in by the factory below, which is used for the database,
 * preferences and printing.
 */
class EtiquetasViewModel(private val context: Context) : ViewModel() {

    companion object {
        /**
         * Number of rows asked for per page. A page shorter than this sets hasMore to false, so 50
         * rows means more may follow and 37 means the end.
         */
        private const val PAGE_SIZE = 50
        private const val TAG = "ControlAr_"
    }

    /**
     * Offset of the last page appended. Each list replacement resets it to 0, and loadMore
     * advances it (0, 50, 100, …) only after keeping a page.
     */
    private var currentOffset = 0
    /**
     * The pending debounced search. A new keystroke or a family choice cancels it.
     */
    private var searchJob: Job? = null

    private lateinit var syncRepository: SyncRepository
    /**
     * Assigned once in init. The UI can read it, but only this class can replace it.
     */
    lateinit var printService: PrintService
        private set

    private val _uiState = MutableStateFlow(EtiquetasUiState())
    val uiState: StateFlow<EtiquetasUiState> = _uiState.asStateFlow()

    /**
     * The IO block assigns both lateinit fields before anything below runs, because withContext
     * suspends this coroutine until it returns. The family collector and loadInitial read
     * syncRepository.
     */
    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val db = POSBerryRoomDatabase.getDatabase(context)
                val api = CloudApiService()
                val repo = SyncRepository(api, db.controlarDao(), context)
                syncRepository = repo
                repo.restoreSession()
                printService = PrintService(context)
            }

            // Observar familias
            launch {
                syncRepository.familias
                    .flowOn(Dispatchers.IO)
                    .collect { familias ->
                        _uiState.update {
                            // Family names are deduplicated and sorted, so ["B", "A", "B"] becomes
                            // ["A", "B"].
                            it.copy(
                                familias = familias
                                    .map { f -> f.sfamilia }
                                    .distinct()
                                    .sorted()
                            )
                        }
                    }
            }

            loadInitial()
        }
    }

    /**
     * Replaces the list with the first unfiltered page and the total product count. It does not
     * clear busqueda or familiaFiltro, so callers choose when it applies.
     */
    internal fun loadInitial() {
        currentOffset = 0
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            delay(100)
            val total = withContext(Dispatchers.IO) {
                syncRepository.getProductoCount()
            }
            val page = withContext(Dispatchers.IO) {
                syncRepository.getProductosPaginated(PAGE_SIZE, 0)
            }
            _uiState.update {
                it.copy(
                    productos = page,
                    totalResultados = total,
                    hasMore = page.size == PAGE_SIZE,
                    isLoading = false
                )
            }
        }
    }

    fun loadMore() {
        // Skips the call while a page is already loading or the end has been reached, so fast
        // scrolling cannot fetch the same offset twice.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            // The offset is computed here but committed to currentOffset only after the page is
            // kept, so a discarded page does not skip rows.
            val nextOffset = currentOffset + PAGE_SIZE
            // This snapshot picks the query and is compared afterwards to detect a filter change
            // made during the load.
            val state = _uiState.value
            val nextPage = withContext(Dispatchers.IO) {
                // Search text of two or more characters takes priority over the family filter.
                // With neither, the full product list is paged.
                when {
                    state.busqueda.length >= 2 ->
                        syncRepository.buscarProductosPaginated(state.busqueda, PAGE_SIZE, nextOffset)
                    state.familiaFiltro != null ->
                        syncRepository.getProductosByFamiliaPaginated(state.familiaFiltro, PAGE_SIZE, nextOffset)
                    else -> syncRepository.getProductosPaginated(PAGE_SIZE, nextOffset)
                }
            }
            // A search or family change while the page was loading leaves it for another list.
            if (_uiState.value.busqueda != state.busqueda || _uiState.value.familiaFiltro != state.familiaFiltro) {
                _uiState.update { it.copy(isLoadingMore = false) }
                return@launch
            }
            currentOffset = nextOffset
            _uiState.update {
                it.copy(
                    productos = it.productos + nextPage,
                    hasMore = nextPage.size == PAGE_SIZE,
                    isLoadingMore = false
                )
            }
        }
    }

    /**
     * Stores the text at once so the field updates, then waits 300 ms before querying. Typing "ab"
     * then "abc" inside that window cancels the first job, so only "abc" is queried.
     */
    fun buscar(query: String) {
        _uiState.update { it.copy(busqueda = query) }
        searchJob?.cancel()
        if (query.length < 2) {
            // A single character leaves the current list as it is. Only clearing the field reloads
            // it.
            if (query.isEmpty()) reloadCurrentView()
            return
        }
        searchJob = viewModelScope.launch {
            // The delay is where cancellation takes effect, so a newer keystroke within 300 ms
            // drops this search.
            delay(300)
            currentOffset = 0
            val (count, page) = withContext(Dispatchers.IO) {
                val c = syncRepository.countBuscarProductos(query)
                c to syncRepository.buscarProductosPaginated(query, PAGE_SIZE, 0)
            }
            _uiState.update {
                it.copy(
                    productos = page,
                    totalResultados = count,
                    hasMore = page.size == PAGE_SIZE
                )
            }
        }
    }

    /**
     * Restores the list after the search is cleared. It uses the family filter if one is set,
     * otherwise the unfiltered first page.
     */
    private fun reloadCurrentView() {
        currentOffset = 0
        viewModelScope.launch {
            val state = _uiState.value
            if (state.familiaFiltro == null) {
                loadInitial()
            } else {
                val (count, page) = withContext(Dispatchers.IO) {
                    val c = syncRepository.countProductosByFamilia(state.familiaFiltro)
                    c to syncRepository.getProductosByFamiliaPaginated(state.familiaFiltro, PAGE_SIZE, 0)
                }
                _uiState.update {
                    it.copy(
                        productos = page, totalResultados = count,
                        hasMore = page.size == PAGE_SIZE
                    )
                }
            }
        }
    }

    /**
     * Passing null returns to the full list through loadInitial.
     */
    fun setFamilia(familia: String?) {
        // Choosing a family clears the search, so loadMore pages the family and not the old query.
        _uiState.update { it.copy(familiaFiltro = familia, busqueda = "") }
        // Cancels any pending search, so it cannot replace the family results when it fires.
        searchJob?.cancel()
        currentOffset = 0
        viewModelScope.launch {
            if (familia == null) {
                loadInitial()
            } else {
                val (count, page) = withContext(Dispatchers.IO) {
                    val c = syncRepository.countProductosByFamilia(familia)
                    c to syncRepository.getProductosByFamiliaPaginated(familia, PAGE_SIZE, 0)
                }
                _uiState.update {
                    it.copy(
                        productos = page, totalResultados = count,
                        hasMore = page.size == PAGE_SIZE
                    )
                }
            }
        }
    }

    /** Imprime la etiqueta de un producto directamente (sin agregar a lista). */
    fun imprimirProducto(producto: ProductoEntity) {
        // Without a configured printer nothing is printed and only a snackbar is shown. The two
        // parts of the pair are passed unchanged to printLabel.
        val printerConfig = printService.getCurrentPrinterConfig()
        if (printerConfig == null) {
            _uiState.update {
                it.copy(snackbar = "No hay impresora configurada. Configure desde Ajustes.")
            }
            return
        }
        // The barcode is the EAN when it is present and non-empty. A null or "" EAN falls back to
        // the product code.
        val codigo = producto.sean?.takeIf { it.isNotEmpty() } ?: producto.scodproducto
        // A missing VAT rate counts as 0, which suppresses the price without tax.
        val iva = producto.rporciva ?: 0.0
        val mostrarSinImp = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("mostrarPrecioSinImpNac", false)
        // When the preference is on and VAT is positive, the price without tax is price / (1 +
        // VAT/100). For example, 121 at 21 gives 100.
        val labelData = PrintService.LabelData(
            productName = producto.snombre,
            price = producto.rpreciou,
            barcode = codigo,
            currencySymbol = LocalPOS.getLocalPOS().ssimbolomoneda,
            priceSinImpNac = if (mostrarSinImp && iva > 0)
                producto.rpreciou / (iva / 100.0 + 1.0) else null
        )
        viewModelScope.launch {
            // imprimiendo stays true until printLabel returns, and both outcomes reset it.
            _uiState.update { it.copy(imprimiendo = true) }
            val result = withContext(Dispatchers.IO) {
                printService.printLabel(labelData, printerConfig.first, printerConfig.second)
            }
            if (result.isSuccess) {
                _uiState.update { it.copy(imprimiendo = false, snackbar = "Etiqueta impresa: ${producto.snombre}") }
            } else {
                val err = result.exceptionOrNull()?.message ?: "Error desconocido"
                Log.e(TAG, "EtiquetasVM: error al imprimir — $err")
                _uiState.update { it.copy(imprimiendo = false, snackbar = "Error: $err") }
            }
        }
    }

    fun agregarALista(productoId: String) {
        // productosEnLista is a set, so adding an id twice has no effect and removing an absent id
        // changes nothing.
        _uiState.update { it.copy(productosEnLista = it.productosEnLista + productoId) }
    }

    fun quitarDeLista(productoId: String) {
        _uiState.update { it.copy(productosEnLista = it.productosEnLista - productoId) }
    }

    fun clearList() {
        _uiState.update { it.copy(productosEnLista = emptySet()) }
    }

    /** Imprime todos los productos marcados de forma silenciosa. */
    fun imprimirTodo() {
        // The printer check comes before the list check, so with neither a printer nor marked
        // products the printer message is the one shown.
        val printerConfig = printService.getCurrentPrinterConfig()
        if (printerConfig == null) {
            _uiState.update {
                it.copy(snackbar = "No hay impresora configurada. Configure desde Ajustes.")
            }
            return
        }
        // The ids are taken when the call is made. Marks changed during printing do not affect
        // this run.
        val ids = _uiState.value.productosEnLista
        if (ids.isEmpty()) {
            _uiState.update { it.copy(snackbar = "No hay productos en la lista") }
            return
        }
        val (printerBase, printModeName) = printerConfig
        val mostrarSinImp = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("mostrarPrecioSinImpNac", false)

        viewModelScope.launch {
            _uiState.update { it.copy(imprimiendo = true) }
            // Both counters are changed only inside the single IO block and read after it returns.
            // For 3 successes and 1 failure the message is "Impreso: 3 etiqueta(s), 1 error(es)".
            // Ids with no product in the database are dropped by mapNotNull and counted in
            // neither.
            var ok = 0
            var err = 0
            withContext(Dispatchers.IO) {
                // Labels are printed one by one. A failed label is counted and the rest still
                // print. Marked products are read from the database, so those not in the loaded
                // page print too.
                ids.mapNotNull { syncRepository.getProductoById(it) }.forEach { p ->
                    val iva = p.rporciva ?: 0.0
                    val labelData = PrintService.LabelData(
                        productName = p.snombre,
                        price = p.rpreciou,
                        barcode = p.sean?.takeIf { it.isNotEmpty() } ?: p.scodproducto,
                        currencySymbol = LocalPOS.getLocalPOS().ssimbolomoneda,
                        priceSinImpNac = if (mostrarSinImp && iva > 0)
                            p.rpreciou / (iva / 100.0 + 1.0) else null
                    )
                    val res = printService.printLabel(labelData, printerBase, printModeName)
                    if (res.isSuccess) ok++ else err++
                }
            }
            _uiState.update {
                it.copy(
                    imprimiendo = false,
                    snackbar = "Impreso: $ok etiqueta(s)" +
                            if (err > 0) ", $err error(es)" else ""
                )
            }
        }
    }

    /**
     * Sends the marked ids through the repository. The list is emptied only on success, so after a
     * failure the same products stay marked for another try.
     */
    fun enviarEtiquetas() {
        val ids = _uiState.value.productosEnLista.toList()
        if (ids.isEmpty()) {
            _uiState.update { it.copy(snackbar = "No hay productos en la lista para enviar") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(enviando = true) }
            // enviando stays true until this call returns, and both branches reset it.
            val result = syncRepository.enviarEtiquetas(ids)
            if (result.isSuccess) {
                Log.i(TAG, "EtiquetasVM: ${ids.size} etiquetas enviadas OK")
                _uiState.update {
                    it.copy(
                        enviando = false,
                        productosEnLista = emptySet(),
                        snackbar = "${ids.size} etiqueta(s) enviada(s)"
                    )
                }
            } else {
                val err = result.exceptionOrNull()?.message ?: "Error desconocido"
                Log.e(TAG, "EtiquetasVM: error al enviar etiquetas — $err")
                _uiState.update {
                    it.copy(enviando = false, snackbar = "Error al enviar: $err")
                }
            }
        }
    }

    /**
     * Clears the message so the same snackbar is not shown again.
     */
    fun dismissSnackbar() {
        _uiState.update { it.copy(snackbar = null) }
    }
}

/**
 * Builds the ViewModel with the application context, so the long-lived ViewModel does not hold on
 * to an Activity.
 */
class EtiquetasViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked, so every request returns an EtiquetasViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        EtiquetasViewModel(context.applicationContext) as T
}
