/*
 * Compose screen that lists products with their main price and lets the user search, filter by
 * family, page through results, open a price editor and confirm label printing. PreciosScreen
 * collects the view model's uiState and renders it; every user action goes back to the view model,
 * which produces a new state. Which dialog appears depends on productoEditando and
 * productoParaImprimir in that state, and PermissionService decides whether editing is offered at
 * all. Side effects keyed on state changes handle paging near the end of the list, refocusing the
 * search field with the keyboard hidden, and showing then clearing snackbar messages.
 * EditPrecioDialog keeps its own text state for up to seven price lists and sends one PrecioUpdate
 * on confirm.
 */
package com.rallenix.controlar.precios

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.cloud.PrecioUpdate
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.esNumeroOVacio
import com.rallenix.controlar.leerNumero
import com.rallenix.controlar.ui.components.ControlarDialog
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.PriceText
import com.rallenix.controlar.ui.components.ProductInfoRow
import com.rallenix.controlar.ui.components.SearchFilterBar
import com.rallenix.controlar.ui.components.rowDivider
import com.rallenix.controlar.ui.components.rowEven
import com.rallenix.controlar.ui.components.rowOdd
import com.rallenix.controlar.ui.theme.PosberryNaranjaSuave

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Takes onLaunchCamera as nullable and passes it straight to SearchFilterBar, so a null value
 * reaches that component unchanged. onBack is only wired to the top bar's back arrow.
 */
@Composable
fun PreciosScreen(
    viewModel: PreciosViewModel,
    onBack: () -> Unit,
    onLaunchCamera: (() -> Unit)? = null
) {
    // Read through the delegate, so the collector below sees the current state on each emission
    // rather than a copy from launch time.
    val estado = viewModel.uiState.collectAsState()
    // Two views of the same state are kept. estado is the State object handed to helpers that must
    // read the latest value later, such as the paging collector and the list content. uiState is
    // the delegated read used during composition, so any change to it recomposes this function.
    val uiState by estado
    // Remembered so the snackbar host and its queue survive recomposition; recreating it would
    // drop a snackbar that is currently showing.
    val snackbarHostState = remember { SnackbarHostState() }

    // ── Foco del buscador y teclado ───────────────────────────────────────
    val searchFocusRequester = remember { FocusRequester() }
    // Can be null when no keyboard controller is available, which is why every hide call uses ?.
    val keyboard = LocalSoftwareKeyboardController.current

    // Remembered, so the same object keys the paging LaunchedEffect across recompositions and that
    // collector is started only once.
    val listState = rememberLazyListState()

    // Carga más resultados al llegar al final de la lista
    LaunchedEffect(listState) {
        // True once the last visible row is within 5 of the end; loadMore runs only while more
        // pages remain and none is loading.
        snapshotFlow(PreciosNearBottomCheck(listState))
            .distinctUntilChanged()
            .collect(PreciosNearBottomCollector(viewModel, estado))
    }

    // 1. Al montar: enfoca el buscador y oculta el teclado en pantalla
    LaunchedEffect(Unit) {
        // Waits for the first frames so the FocusRequester is attached to SearchFilterBar before
        // it is used. requestFocus throws if the requester is not attached yet, and the catch
        // turns that into a silent no-op. The keyboard is hidden after focusing, so the field
        // holds focus without the on-screen keyboard covering the list.
        delay(300)
        try {
            searchFocusRequester.requestFocus()
            keyboard?.hide()
        } catch (_: Exception) {}
    }

    // 2. Al cerrar el diálogo de edición: vuelve a enfocar el buscador y oculta el teclado
    LaunchedEffect(uiState.productoEditando) {
        // The key is null on first composition as well, so this also runs at mount, about 350 ms
        // in, shortly after effect 1. A new non-null value cancels a pending run because the key
        // changed.
        if (uiState.productoEditando == null) {
            delay(350)
            try {
                searchFocusRequester.requestFocus()
                // Hides the keyboard only after the focus request has had a moment to take effect.
                delay(50)
                keyboard?.hide()
            } catch (_: Exception) {}
        }
    }

    // Keyed on the message text. showSnackbar suspends until the snackbar times out or is
    // dismissed, then an extra 3000 ms passes before the message is cleared in the view model. If
    // a different message arrives meanwhile, the effect restarts and the earlier dismissSnackbar
    // call never happens. Setting the same text again while it is still set does not show it
    // again.
    LaunchedEffect(uiState.snackbar) {
        uiState.snackbar?.let { msg ->
            snackbarHostState.showSnackbar(msg, duration = SnackbarDuration.Short)
            delay(3000)
            viewModel.dismissSnackbar()
        }
    }

    // ── EDIT PRECIO DIALOG — solo si el usuario puede editar productos ────────
    val editEnabled = PermissionService.canEditarProductos
    // Without edit permission a non-null productoEditando shows nothing. onDismiss ignores dismiss
    // requests while guardando is true, so the dialog stays open until the save finishes.
    if (editEnabled && uiState.productoEditando != null) {
        EditPrecioDialog(
            producto = uiState.productoEditando!!,
            cantidadListas = uiState.cantidadListasDePrecios,
            guardando = uiState.guardando,
            onConfirm = { viewModel.guardarPrecio(it) },
            onDismiss = { if (!uiState.guardando) viewModel.dismissEdicion() }
        )
    }

    // ── IMPRIMIR CONFIRM DIALOG ───────────────────────────────────────────
    if (uiState.productoParaImprimir != null) {
        // While imprimiendo is true, outside taps, back presses and both buttons are disabled. The
        // print can then be neither cancelled nor started twice while it is running.
        AlertDialog(
            onDismissRequest = { if (!uiState.imprimiendo) viewModel.dismissImprimir() },
            confirmButton = {
                TextButton(
                    onClick = PreciosImprimirAction(viewModel),
                    enabled = !uiState.imprimiendo
                ) { Text("Sí, imprimir") }
            },
            dismissButton = {
                TextButton(
                    onClick = PreciosDismissImprimirAction(viewModel),
                    enabled = !uiState.imprimiendo
                ) { Text("Cancelar") }
            },
            title = { Text("Imprimir etiqueta") },
            text = { Text(uiState.productoParaImprimir!!.snombre) }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Precios") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The tint is set explicitly to white even though
                        // navigationIconContentColor is also white below.
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = Color.White)
                    }
                },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor             = PosberryNaranjaSuave,
                    navigationIconContentColor = Color.White,
                    titleContentColor          = Color.White,
                    actionIconContentColor     = Color.White
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Receives searchFocusRequester so the focus effects above can target this field.
            // Query and family changes go to the view model through handler objects rather than
            // inline lambdas.
            SearchFilterBar(
                query = uiState.busqueda,
                onQueryChange = PreciosSearchHandler(viewModel),
                placeholder = "Buscar producto...",
                familias = uiState.familias,
                familiaFiltro = uiState.familiaFiltro,
                onFamiliaChange = PreciosFamiliaHandler(viewModel),
                focusRequester = searchFocusRequester,
                onLaunchCamera = onLaunchCamera,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            )

            // Contador de resultados
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With 50 loaded rows and totalResultados 120, this shows "Mostrando 50 de 120
                // resultados". When the total is not larger than the loaded count, only the total
                // is shown, e.g. "50 resultados".
                if (uiState.productos.isNotEmpty()) {
                    val texto = if (uiState.totalResultados > uiState.productos.size)
                        "Mostrando ${uiState.productos.size} de ${uiState.totalResultados} resultados"
                    else
                        "${uiState.totalResultados} resultados"
                    Text(
                        text = texto,
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else {
                    // Deja espacio vertical aunque no haya resultados para que
                    // la lista siempre arranque en la misma posición
                    Text(text = "", fontSize = 13.sp)
                }
            }

            // ── Lista de resultados ───────────────────────────────────────
            when {
                // Loading takes priority over any previously loaded rows: the whole list area is
                // replaced by the spinner.
                uiState.isLoading -> {
                    Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                    }
                }
                !uiState.isLoading && uiState.productos.isEmpty() -> {
                    Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // A search counts as a filter only from two characters up. A single letter
                        // with no family selected shows the generic "no products" message instead
                        // of the filter message.
                        val hasActiveFilter = uiState.busqueda.length >= 2 || uiState.familiaFiltro != null
                        val emptyMsg = if (hasActiveFilter) {
                            "No se encontraron productos con ese filtro."
                        } else {
                            "No hay productos disponibles."
                        }
                        EmptyListMessage(emptyMsg, Icons.Outlined.Inventory2)
                    }
                }
                else -> {
                    // Uses listState so the near-bottom check above reads this list's scroll
                    // position. weight(1f) gives the list all the height left below the search bar
                    // and the counter.
                    LazyColumn(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        state = listState
                    ) {
                        // Filas por id (tap abre edición solo con permiso) y el indicador de
                        // carga mientras llega la página siguiente.
                        PreciosProductosListContent(uiState.productos, editEnabled, viewModel, estado)(this)
                    }
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Fila de producto con precio visible
// ---------------------------------------------------------------------------
@Composable
internal fun ProductoPrecioRow(
    producto: ProductoEntity,
    index: Int,
    onClick: () -> Unit,
    showEditIcon: Boolean = true
) {
    // Only the primary list price rpreciou is shown in the row; the other lists appear only in the
    // edit dialog.
    val precio1 = producto.rpreciou
    // Alternates colors by the index parity: rows 0, 2, 4 use rowEven, and rows 1, 3, 5 use
    // rowOdd.
    val rowBackground = if (index % 2 == 0) rowEven else rowOdd

    // Modifier order matters here. Background and divider are applied before clickable and
    // padding, so they span the whole row. The click and ripple area also covers the padded space,
    // not just the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .background(rowBackground)
            .drawBehind {
                // Draw divider line at the bottom of the row
                val strokeWidth = 1.dp.toPx()
                // Offsets the line by half its width so the whole 1 dp stroke lies inside the row.
                // Drawn exactly at the bottom edge, half of it would fall outside the row.
                val y = size.height - strokeWidth / 2
                drawLine(
                    color = rowDivider,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = strokeWidth
                )
            }
            .clickable(onClick = onClick)
            .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Nombre + código (reutiliza ProductInfoRow)
        ProductInfoRow(
            nombre = producto.snombre,
            codigoProducto = producto.scodproducto,
            codigoBarra = producto.sean,
            modifier = Modifier.weight(1f)
        )

        Spacer(Modifier.width(8.dp))

        // Precio principal
        PriceText(
            precio   = precio1,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color    = MaterialTheme.colorScheme.onSurface
        )

        // Indicador de edición
        if (showEditIcon) {
            // The edit icon is only a visual hint; the whole row is clickable whether or not it is
            // shown.
            Spacer(Modifier.width(4.dp))
            Icon(
                imageVector        = Icons.Filled.Edit,
                contentDescription = "Editar precio",
                modifier           = Modifier.size(20.dp),
                tint               = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Diálogo de edición de precios
// Muestra solo los precios correspondientes a cantidadListas (1 al 7).
// ---------------------------------------------------------------------------
@Composable
fun EditPrecioDialog(
    producto: ProductoEntity,
    cantidadListas: Int,
    guardando: Boolean = false,
    onConfirm: (PrecioUpdate) -> Unit,
    onDismiss: () -> Unit
) {
    // Seeded from producto only when the dialog enters composition. remember has no key, so a
    // different producto passed while the dialog stays open does not reset the fields.
    var precio1 by remember { mutableStateOf(producto.rpreciou.toString()) }
    // Missing optional prices start as empty text; for example, a null rpreciou2 gives an empty
    // "Precio 2" field.
    var precio2 by remember { mutableStateOf(producto.rpreciou2?.toString() ?: "") }
    var precio3 by remember { mutableStateOf(producto.rpreciou3?.toString() ?: "") }
    var precio4 by remember { mutableStateOf(producto.rpreciou4?.toString() ?: "") }
    var precio5 by remember { mutableStateOf(producto.rpreciou5?.toString() ?: "") }
    var precio6 by remember { mutableStateOf(producto.rpreciou6?.toString() ?: "") }
    var precio7 by remember { mutableStateOf(producto.rpreciou7?.toString() ?: "") }

    // A price that is not a number blocks saving, so it neither erases a list nor is ignored.
    val canConfirm = !guardando &&
        listOf(precio1, precio2, precio3, precio4, precio5, precio6, precio7).all(::esNumeroOVacio)
    // List 1 falls back to the stored rpreciou when its text does not parse, so clearing it keeps
    // the old price instead of sending none. Lists 2–7 pass leerNumero's result as is, so an
    // emptied field goes out as null. Fields hidden by cantidadListas still hold their seeded text
    // and are submitted too.
    val handleConfirm = {
        onConfirm(
            PrecioUpdate(
                id           = producto.id,
                rpreciou     = leerNumero(precio1) ?: producto.rpreciou,
                rpreciou2    = leerNumero(precio2),
                rpreciou3    = leerNumero(precio3),
                rpreciou4    = leerNumero(precio4),
                rpreciou5    = leerNumero(precio5),
                rpreciou6    = leerNumero(precio6),
                rpreciou7    = leerNumero(precio7)
            )
        )
    }

    // confirmEnabled reflects canConfirm and isLoading reflects guardando, so Guardar stays
    // disabled both while saving and while any price text is invalid.
    ControlarDialog(
        onDismiss          = onDismiss,
        title              = {
            Column {
                // A long product name is cut to two lines with an ellipsis so the title cannot
                // push the price fields off screen.
                Text(
                    text       = producto.snombre,
                    color      = Color(0xFF212121),
                    fontSize   = 18.sp,
                    fontWeight = FontWeight.Bold,
                    overflow   = TextOverflow.Ellipsis,
                    maxLines   = 2
                )
                Text(
                    text     = "Cod: ${producto.scodproducto}",
                    color    = Color(0xFF616161),
                    fontSize = 14.sp
                )
            }
        },
        content            = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Fields are shown cumulatively. cantidadListas 3 shows Precio 1 to 3, any
                    // value of 7 or more shows all seven, and 0 or less shows none.
                    if (cantidadListas >= 1) PrecioField("Precio 1", precio1) { precio1 = it }
                    if (cantidadListas >= 2) PrecioField("Precio 2", precio2) { precio2 = it }
                    if (cantidadListas >= 3) PrecioField("Precio 3", precio3) { precio3 = it }
                    if (cantidadListas >= 4) PrecioField("Precio 4", precio4) { precio4 = it }
                    if (cantidadListas >= 5) PrecioField("Precio 5", precio5) { precio5 = it }
                    if (cantidadListas >= 6) PrecioField("Precio 6", precio6) { precio6 = it }
                    if (cantidadListas >= 7) PrecioField("Precio 7", precio7) { precio7 = it }
                }
            },
        confirmText        = "Guardar",
        dismissText        = "Cancelar",
        confirmEnabled     = canConfirm,
        isLoading          = guardando,
        onConfirm          = handleConfirm
    )
}

/**
 * The decimal keyboard doesn't restrict what is typed; text that is not a number is marked as an
 * error. Next moves focus to the following field.
 */
@Composable
private fun PrecioField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit
) {
    // isError is recomputed from the current text on every recomposition. It uses the same check
    // as canConfirm, so a field turns red exactly when it is one of the values keeping Guardar
    // disabled.
    OutlinedTextField(
        value         = value,
        onValueChange = onValueChange,
        label         = { Text(label) },
        modifier      = Modifier.fillMaxWidth(),
        singleLine    = true,
        isError       = !esNumeroOVacio(value),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Decimal,
            imeAction    = ImeAction.Next
        )
    )
}
