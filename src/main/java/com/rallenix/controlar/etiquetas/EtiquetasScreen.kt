/*
 * Builds the label screen and its per-product row. EtiquetasScreen collects the view model's state
 * and lays out a top bar with batch actions, the search and family filter, a result count, a batch
 * counter, and then a spinner, an empty message or a lazy list whose items come from
 * EtiquetasLazyColumnContent. An effect keyed on the list's scroll state passes changes in
 * IsNearBottom to LoadMoreCollector, so scrolling drives paging. EtiquetaProductoCard reads label
 * format and tax-display preferences, builds a preview bitmap through PrintService, and offers
 * print and add or remove buttons. Snackbar messages from the state are shown and then cleared
 * through the view model.
 */
package com.rallenix.controlar.etiquetas

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.preference.PreferenceManager
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.SearchFilterBar
import com.rallenix.controlar.ui.components.rowDivider
import com.rallenix.controlar.ui.components.rowEven
import com.rallenix.controlar.ui.components.rowOdd
import com.rallenix.controlar.ui.theme.ControlarTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Label screen: search and family filter, a paged product list with label previews, and a batch
 * list that can be printed, sent to the cloud or cleared from the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EtiquetasScreen(
    viewModel: EtiquetasViewModel,
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onLaunchCamera: (() -> Unit)? = null,
) {
    // The State holder is kept alongside the delegated value. The holder itself is passed to
    // LoadMoreCollector, TopBarActions and EtiquetasLazyColumnContent, rather than a value fixed
    // at this composition.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val uiState by uiStateDelegate
    val snackbarHostState = remember { SnackbarHostState() }
    val toolColor = ControlarTheme.toolColors.etiquetas
    // One fixed dark tint is shared by the title, the bar icons and the batch counter, all drawn
    // over toolColor.
    val iconTint = Color(0xFF564A44)

    // Focus requester for the search bar
    val focusRequester = remember { FocusRequester() }
    // This can be null when no software keyboard controller is available, hence the safe call
    // further down.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Lazy list state for scroll-based loading
    val lazyListState = rememberLazyListState()

    // Detectar cuando el usuario llega al final de la lista para cargar más
    LaunchedEffect(lazyListState) {
        // snapshotFlow emits only when "near the end" changes, not on every scroll frame; the
        // collector asks for the next page while more remain and none is loading.
        snapshotFlow(IsNearBottom(lazyListState))
            .distinctUntilChanged()
            .collect(LoadMoreCollector(viewModel, uiStateDelegate))
    }

    // Focus the search bar when entering the screen, keeping the keyboard hidden
    LaunchedEffect(Unit) {
        // Focus is requested only after a 300 ms wait. requestFocus throws if the requester is not
        // yet attached to a composable, and the empty catch swallows that and any other exception
        // from these two calls.
        delay(300)
        try {
            focusRequester.requestFocus()
            // The keyboard is hidden right after focusing, so the search field holds focus without
            // covering the list.
            keyboardController?.hide()
        } catch (_: Exception) {}
    }

    // The effect is keyed on the message text. A new message restarts it, but the same text set
    // again does not. If the message changes mid-wait, the running effect is cancelled before it
    // reaches dismissSnackbar.
    LaunchedEffect(uiState.snackbar) {
        // showSnackbar suspends until the snackbar is dismissed or times out. The further 3000 ms
        // therefore adds to that before dismissSnackbar clears the message from the state.
        uiState.snackbar?.let { msg ->
            snackbarHostState.showSnackbar(msg, duration = SnackbarDuration.Short)
            delay(3000)
            viewModel.dismissSnackbar()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "Etiquetas",
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                navigationIcon = { BackButtonContent(onBack)() },
                actions = {
                    // Imprimir todo, enviar etiquetas y ajustes de impresora
                    TopBarActions(onSettings, viewModel, uiStateDelegate, iconTint)(this)
                    IconButton(onClick = { viewModel.clearList() }, enabled = uiState.productosEnLista.isNotEmpty()) {
                        // The enclosing button is disabled while productosEnLista is empty, so
                        // clearList can only be tapped when the batch holds items.
                        Icon(Icons.Filled.Delete, contentDescription = "Limpiar lista")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = toolColor,
                    navigationIconContentColor = iconTint,
                    titleContentColor = iconTint,
                    actionIconContentColor = iconTint
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Filter bar
            SearchFilterBar(
                query = uiState.busqueda,
                onQueryChange = SearchChangedCallback(viewModel),
                placeholder = "Buscar producto...",
                familias = uiState.familias,
                familiaFiltro = uiState.familiaFiltro,
                onFamiliaChange = FamilySelectedCallback(viewModel),
                focusRequester = focusRequester,
                onLaunchCamera = onLaunchCamera,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )

            // Hay filtro activo con ≥2 caracteres de búsqueda o una categoría elegida
            val search = uiState.busqueda
            // This only picks which empty message appears. For example, "ab" alone counts as a
            // filter, while "a" with no family chosen does not, giving "No hay productos
            // disponibles." instead.
            val hasFilter = search.length >= 2 || uiState.familiaFiltro != null

            // Resultados: "Mostrando X de Y resultados"
            if (uiState.productos.isNotEmpty()) {
                // With 20 products loaded out of 57 total, this reads "Mostrando 20 de 57
                // resultados". Once all 57 are loaded, or if the total is not larger than the
                // loaded count, it shows just "57 resultados".
                val displayText = if (uiState.totalResultados > uiState.productos.size) {
                    "Mostrando ${uiState.productos.size} de ${uiState.totalResultados} resultados"
                } else {
                    "${uiState.totalResultados} resultados"
                }
                Text(
                    text = displayText,
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }

            // Batch list indicator
            if (uiState.productosEnLista.isNotEmpty()) {
                // This strip is drawn in toolColor at 15% alpha and appears only while at least
                // one product is in the batch.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = toolColor.copy(alpha = 0.15f)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Filled.Print,
                            contentDescription = null,
                            tint = iconTint,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            "${uiState.productosEnLista.size} productos en la lista",
                            style = MaterialTheme.typography.labelMedium,
                            color = iconTint
                        )
                    }
                }
            }

            when {
                // Loading is tested first, so the spinner replaces the whole list even when
                // products are already loaded. The empty message is considered only when not
                // loading.
                uiState.isLoading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                    }
                }
                // The hasFilter result computed above chooses between the filtered and unfiltered
                // empty messages.
                uiState.productos.isEmpty() -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        EmptyListMessage(
                            if (hasFilter) "No se encontraron productos con ese filtro."
                            else "No hay productos disponibles.",
                            Icons.Outlined.Inventory2
                        )
                    }
                }
                else -> {
                    // weight(1f) gives the list the column's remaining height. It uses the same
                    // lazyListState watched by the load-more effect, which is how scrolling here
                    // triggers further pages.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        state = lazyListState,
                        content = EtiquetasLazyColumnContent(uiStateDelegate, toolColor, viewModel)
                    )
                }
            }
        }
    }
}

/** Indicador de carga al final de la lista, mientras llega otra página. */
@Composable
internal fun CargandoMasIndicator() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The spinner is kept to 24 dp with a 2 dp stroke so it fits as a compact list footer
        // rather than filling the screen.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            strokeWidth = 2.dp,
            color = MaterialTheme.colorScheme.primary
        )
    }
}

/**
 * Renders one product row: a label preview card with weight 1 on the left and a column of icon
 * buttons on the right. index picks the alternating background, isInBatch switches the card tint
 * and the add or remove button, and imprimiendo disables single printing. The three callbacks are
 * wired to the buttons unchanged.
 */
@Composable
internal fun EtiquetaProductoCard(
    producto: ProductoEntity,
    isInBatch: Boolean,
    imprimiendo: Boolean,
    toolColor: Color,
    index: Int,
    onPrint: () -> Unit,
    onAddToBatch: () -> Unit,
    onRemoveFromBatch: () -> Unit
) {
    val context = LocalContext.current
    // The POS record is fetched once per card instance and supplies only the currency symbol for
    // the preview.
    val localPOS = remember { LocalPOS.getLocalPOS() }

    // The barcode is sean when it is non-null and non-empty, otherwise scodproducto. For example,
    // sean "" falls back to scodproducto.
    val codigoEtiqueta = producto.sean?.takeIf { it.isNotEmpty() } ?: producto.scodproducto

    val prefs = remember { PreferenceManager.getDefaultSharedPreferences(context) }
    // The format is read once per card instance and defaults to "1" when unset. A later preference
    // change reaches only cards composed after it.
    val labelFormat = remember { prefs.getString("labelFormat", "1") ?: "1" }

    // Precio sin impuestos
    val mostrarSinImpuestos = remember { prefs.getBoolean("mostrarPrecioSinImpNac", false) }
    // A null VAT rate becomes 0. That fails the > 0 test below, so no net price is shown.
    val pctIvaNac = producto.rporciva ?: 0.0
    val precioSinImpuestos: Double? = if (mostrarSinImpuestos && pctIvaNac > 0) {
        // The tax is stripped by dividing by 1 plus the rate. For example, rpreciou 121 at 21%
        // gives 121 / 1.21 = 100.
        producto.rpreciou / (1 + pctIvaNac / 100)
    } else null

    // Generate the label bitmap for the preview with PrintService
    val bitmap = remember(producto.id, producto.rpreciou, labelFormat) {
        val labelData = PrintService.LabelData(
            productName = producto.snombre,
            price = producto.rpreciou,
            barcode = codigoEtiqueta,
            currencySymbol = localPOS.ssimbolomoneda,
            priceSinImpNac = precioSinImpuestos
        )
        // A new PrintService is created for each build and draws the label in the chosen format.
        PrintService(context).buildLabelBitmap(labelData, labelFormat)
    }

    // Even indices get rowEven and odd ones rowOdd, giving a striped list.
    val bgColor = if (index % 2 == 0) rowEven else rowOdd

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor)
            .drawBehind {
                // The divider is drawn along the bottom edge. Centring it half a stroke above the
                // edge keeps the full line inside the row; for example, height 100 px with a 3 px
                // stroke gives y = 98.5.
                val strokeWidth = 1.dp.toPx()
                val y = size.height - strokeWidth / 2
                drawLine(
                    color = rowDivider,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = strokeWidth
                )
            }
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Label preview
        Card(
            modifier = Modifier.weight(1f),
            colors = CardDefaults.cardColors(
                containerColor = if (isInBatch) toolColor.copy(alpha = 0.10f) else MaterialTheme.colorScheme.surface
            )
        ) {
            // The preview is scaled to the card width minus 4 dp of padding on each side.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Vista previa etiqueta",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp)
            )
        }

        // Action buttons column
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Print single label
            IconButton(
                onClick = onPrint,
                enabled = !imprimiendo,
                modifier = Modifier.size(40.dp)
            ) {
                // The button around this icon is disabled while imprimiendo is true, so it cannot
                // be tapped during a print.
                Icon(
                    Icons.Filled.Print,
                    contentDescription = "Imprimir etiqueta",
                    modifier = Modifier.size(22.dp)
                )
            }

            // Add/remove from batch
            if (isInBatch) {
                // Only one of the two batch buttons is shown: remove, tinted with the error
                // colour, when the product is already in the batch, otherwise add.
                IconButton(
                    onClick = onRemoveFromBatch,
                    modifier = Modifier.size(40.dp)
                ) {
                    Icon(
                        Icons.Filled.Remove,
                        contentDescription = "Quitar de lista",
                        modifier = Modifier.size(22.dp),
                        tint = MaterialTheme.colorScheme.error
                    )
                }
            } else {
                IconButton(
                    onClick = onAddToBatch,
                    modifier = Modifier.size(40.dp)
                ) {
                    // The add icon uses toolColor, matching the tint the card takes once the
                    // product joins the batch.
                    Icon(
                        Icons.Filled.Add,
                        contentDescription = "Agregar a lista",
                        modifier = Modifier.size(22.dp),
                        tint = toolColor
                    )
                }
            }
        }
    }
}
