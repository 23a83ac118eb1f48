/*
 * Shows the screen for loading products into a transfer, with a search field, a summary bar and
 * the list of loaded items. It collects the view model's uiState and sends user actions back to
 * it: typed text, submitted codes, picked suggestions, confirmed or edited quantities and
 * deletions. Dialogs, snackbars, sounds and focus changes are started by LaunchedEffect blocks
 * keyed on state fields, so the screen reacts to state and never decides on its own when a dialog
 * opens. The search text is the only value kept here. It is cleared on submit, on picking a
 * suggestion and whenever both dialogs are closed.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.inventario.ui.CantidadDialog
import com.rallenix.controlar.inventario.ui.EdicionCantidadDialog
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.transferencia.TransferenciaViewModel
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity
import com.rallenix.controlar.ui.ScanSoundPlayer
import com.rallenix.controlar.ui.components.EmptyListMessage
import java.util.Locale

/**
 * Pantalla principal de carga de una transferencia.
 * Con TopAppBar, campo de busqueda con sugerencias, y listado de lo leido.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CargaTransferenciaScreen(
    viewModel: TransferenciaViewModel,
    onBack: () -> Unit,
    onNavigateToResumen: () -> Unit,
    onLaunchCamera: () -> Unit
) {
    // Each new uiState emitted by the view model recomposes the whole screen, so dialogs and lists
    // always reflect the latest value.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val searchFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Kept locally rather than in uiState, so the view model only sees the text through
    // buscarProductoDebounced and procesarCodigo.
    var searchText by remember { mutableStateOf("") }
    val context = LocalContext.current

    // Keyed on Unit, so the sound player is initialised once each time the screen enters
    // composition, before any effect below plays a sound.
    LaunchedEffect(Unit) { ScanSoundPlayer.init(context) }

    // Read here in composable scope because the snackbar lambda passes these colors to
    // CargaTransferenciaSnackbar.
    val extra = InventarioTheme.extraColors

    // Sonido de exito cuando se abre el dialogo de cantidad (producto encontrado, no cancelacion)
    LaunchedEffect(uiState.mostrarDialogoCantidad) {
        // The effect reruns when the dialog state changes, including back to null, so only the
        // non-null case plays the sound. The same state drives CantidadDialog below, where system
        // stock appears only when mostrarStock is on and tieneBultoReal is true only above one
        // unit per bulto, e.g. 12.0 but not 1.0.
        if (uiState.mostrarDialogoCantidad != null) {
            ScanSoundPlayer.playSuccess()
        }
    }

    // Snackbar con sonidos y auto-dismiss
    LaunchedEffect(uiState.snackbar) {
        // A null snackbar ends the effect at once, which is also what happens right after
        // dismissSnackbar clears it.
        val snack = uiState.snackbar ?: return@LaunchedEffect
        // Error type wins over sonarExito, so an error never plays the success sound, and a
        // non-error snackbar without sonarExito plays nothing.
        when {
            snack.tipo == SnackbarTipo.ERROR -> ScanSoundPlayer.playError()
            snack.sonarExito -> ScanSoundPlayer.playSuccess()
        }
        // showSnackbar suspends until the short duration ends or the user dismisses it. The 3000
        // ms delay then runs before the state is cleared. If a new snackbar arrives first, this
        // coroutine is cancelled and restarted with the new key, so the old one never calls
        // dismissSnackbar.
        snackbarHostState.showSnackbar(
            message = snack.mensaje,
            duration = SnackbarDuration.Short
        )
        kotlinx.coroutines.delay(3000)
        // Clearing the snackbar in state resets the effect key to null, so a later message
        // re-triggers this effect.
        viewModel.dismissSnackbar()
    }

    // Al cerrarse los dialogos: limpiar busqueda y devolver el foco al campo
    LaunchedEffect(uiState.mostrarDialogoCantidad, uiState.mostrarDialogoEdicion) {
        // Both dialogs are null on first composition too, so this also runs on entry. The 350 ms
        // wait gives the closing dialog time to leave before focus is requested. If requestFocus
        // throws, the effect returns without touching the keyboard.
        if (uiState.mostrarDialogoCantidad == null && uiState.mostrarDialogoEdicion == null) {
            searchText = ""
            kotlinx.coroutines.delay(350)
            try {
                searchFocusRequester.requestFocus()
                kotlinx.coroutines.delay(50)
            } catch (_: Exception) { return@LaunchedEffect }
            // Hiding the keyboard after focusing leaves the field ready for the next code without
            // the soft keyboard covering the list. Any failure here is ignored.
            try { keyboardController?.hide() } catch (_: Exception) { }
        }
    }

    // Dialogo de cantidad (reutilizando el de Inventario)
    uiState.mostrarDialogoCantidad?.let { dialogState ->
        CantidadDialog(
            productoNombre = dialogState.producto.sProducto,
            productoEAN = dialogState.producto.sEAN,
            stockSistema = if (uiState.mostrarStock) dialogState.producto.rStock else null,
            conteoExistente = dialogState.conteoExistente,
            esBulto = dialogState.esBulto,
            unidadesPorBulto = dialogState.unidadesPorBulto,
            esFraccionado = dialogState.esFraccionado,
            tieneBultoReal = dialogState.unidadesPorBulto > 1.0,
            onConfirmar = { cantidad ->
                viewModel.confirmarCantidad(cantidad)
            },
            onDismiss = {
                viewModel.dismissDialogoCantidad()
            }
        )
    }

    // Dialogo de edicion de cantidad de un item
    uiState.mostrarDialogoEdicion?.let { edicion ->
        val productoStock = remember(edicion.idProducto) {
            // Keyed on idProducto, so the stock lookup runs once per product being edited rather
            // than on every recomposition. A null result falls back to 1.0 units per bulto and a
            // non-fractioned product.
            viewModel.getProductoStock(edicion.idProducto)
        }
        // esFraccionado is true only for the exact value "T". Edit, delete and dismiss are all
        // forwarded to the view model, which owns the item list.
        EdicionCantidadDialog(
            nombre = edicion.sProducto,
            codigo = edicion.sCodProducto,
            ean = edicion.sEAN,
            cantidad = edicion.cantidad,
            etiquetaCantidad = "Cantidad a transferir",
            tituloEliminar = "Quitar producto",
            mensajeEliminar = "\u00BFQuitar ${edicion.sProducto} de la transferencia?",
            unidadesPorBulto = productoStock?.rCantUnidadesPorBulto ?: 1.0,
            esFraccionado = productoStock?.bEsFraccionado == "T",
            onEditarCantidad = { cantidadEditada ->
                viewModel.editarCantidadItem(edicion, cantidadEditada)
            },
            onEliminar = {
                viewModel.eliminarItem(edicion)
            },
            onDismiss = {
                viewModel.dismissDialogoEdicion()
            }
        )
    }

    // Inside the content, every keystroke goes to buscarProductoDebounced. The IME search action
    // clears the field and then passes the captured text to procesarCodigo. Picking a suggestion
    // clears the field and calls seleccionarProducto. The snackbar host draws each message with
    // CargaTransferenciaSnackbar, giving it the extra colors and its own collection of uiState.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // The destination is appended after " - " only when one is set. Otherwise
                        // the title is just "Carga Transferencia", cut with an ellipsis if it does
                        // not fit on one line.
                        Text(
                            text = "Carga Transferencia" + if (uiState.destino != null)
                                " - ${uiState.destino?.sDescripcion}" else "",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // With no origin set, the line reads "Origen: " followed by nothing.
                        Text(
                            text = "Origen: ${uiState.origen?.sDescripcion ?: ""}",
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Normal,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back arrow is auto-mirrored, so it flips in right-to-left layouts.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Salir"
                        )
                    }
                },
                actions = {
                    IconButton(onClick = onLaunchCamera) {
                        Icon(
                            imageVector = Icons.Default.QrCodeScanner,
                            contentDescription = "Escanear",
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    }
                    if (uiState.items.isNotEmpty()) {
                        // The button that leads to the summary appears only once at least one item
                        // is loaded, and its badge shows the number of entries, not the total
                        // quantity.
                        IconButton(onClick = onNavigateToResumen) {
                            BadgedBox(
                                badge = {
                                    Badge { Text("${uiState.items.size}") }
                                }
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Save,
                                    contentDescription = "Ver resumen y guardar"
                                )
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState) { data ->
                CargaTransferenciaSnackbar(data, extra, viewModel.uiState.collectAsState())
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // --- Campo de busqueda con sugerencias ---
            SearchField(
                searchText = searchText,
                onSearchTextChange = { texto ->
                    searchText = texto
                    viewModel.buscarProductoDebounced(texto)
                },
                onSubmit = {
                    val texto = searchText
                    searchText = ""
                    viewModel.procesarCodigo(texto)
                },
                focusRequester = searchFocusRequester,
                sugerencias = uiState.sugerencias,
                onSugerenciaClick = { producto ->
                    searchText = ""
                    viewModel.seleccionarProducto(producto)
                },
                onCameraClick = onLaunchCamera,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )

            // --- Resumen de lo cargado ---
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                // Fixed at 40 dp high, so the summary never pushes the list down when values grow.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Counts entries in items. Two loads of the same product count twice only if
                    // the view model keeps them as separate entries.
                    ResumenItem(label = "Productos", value = "${uiState.items.size}")
                    // Sums cantidad over all items and formats the result, e.g. 2.0 + 1.5 gives
                    // 3.5, shown as "3.500", while 2.0 + 1.0 shows "3".
                    ResumenItem(
                        label = "Cantidad",
                        value = formatNumber(uiState.items.sumOf { it.cantidad })
                    )
                }
            }

            // --- Listado de items transferidos ---
            ItemsList(
                items = uiState.items,
                mostrarStock = uiState.mostrarStock,
                onItemClick = MostrarEdicionAction(viewModel),
                getUnidadesPorBulto = CantidadPorBultoProvider(viewModel),
                modifier = Modifier.weight(1f)
            )
        }
    }

    // Auto-focus al entrar a la pantalla
    LaunchedEffect(Unit) {
        // The 300 ms wait lets the search field attach its FocusRequester before the first
        // request. Any exception is swallowed, so a failed focus leaves the screen usable.
        kotlinx.coroutines.delay(300)
        try {
            searchFocusRequester.requestFocus()
            keyboardController?.hide()
        } catch (_: Exception) { }
    }
}

// ===================================================================
// Componentes internos
// ===================================================================

@Composable
private fun SearchField(
    searchText: String,
    onSearchTextChange: (String) -> Unit,
    onSubmit: () -> Unit,
    focusRequester: FocusRequester,
    sugerencias: List<ProductoStock>,
    onSugerenciaClick: (ProductoStock) -> Unit,
    onCameraClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Hides the dropdown after a pick even while the view model still holds the same non-empty
    // suggestion list. It is not kept across leaving composition.
    var dismissed by remember { mutableStateOf(false) }
    val mostrarSugerencias = sugerencias.isNotEmpty() && !dismissed

    // Volver a mostrar sugerencias cuando llegan resultados
    LaunchedEffect(sugerencias) {
        // LaunchedEffect compares keys by equality, so only a list that differs from the previous
        // one reopens the dropdown. Getting the same suggestions again keeps it hidden until the
        // user types.
        if (sugerencias.isNotEmpty()) {
            dismissed = false
        }
    }

    Column(modifier = modifier) {
        // Typing resets dismissed before forwarding the text, so new input always allows the
        // dropdown again once results exist.
        OutlinedTextField(
            value = searchText,
            onValueChange = { texto ->
                dismissed = false
                onSearchTextChange(texto)
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .defaultMinSize(minHeight = 52.dp),
            placeholder = { Text("Buscar producto...") },
            trailingIcon = if (onCameraClick != null) {
                {
                    // Shown only when a camera callback is passed. This screen always passes one,
                    // so the field keeps the scan icon.
                    IconButton(onClick = onCameraClick) {
                        Icon(Icons.Default.QrCodeScanner, contentDescription = "Escanear codigo")
                    }
                }
            } else null,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(onSearch = { onSubmit() }),
            singleLine = true
        )

        // Lista de sugerencias (dropdown)
        if (mostrarSugerencias) {
            // Capped at 280 dp so long result lists scroll inside the card. The square top corners
            // make the card sit flush under the text field.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 280.dp),
                shape = RoundedCornerShape(
                    bottomStart = 8.dp,
                    bottomEnd = 8.dp,
                    topStart = 0.dp,
                    topEnd = 0.dp
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    items(sugerencias) { producto ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Marking the dropdown dismissed before the callback hides it
                                    // even if the view model does not clear sugerencias.
                                    dismissed = true
                                    onSugerenciaClick(producto)
                                }
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Default.Inventory2,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = producto.sProducto,
                                    style = MaterialTheme.typography.bodySmall,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                Row {
                                    Text(
                                        text = "Cod: ${producto.sCodProducto}",
                                        style = MaterialTheme.typography.labelSmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                    // The EAN suffix is skipped for null or blank codes, so rows
                                    // without an EAN show only the product code.
                                    if (!producto.sEAN.isNullOrBlank()) {
                                        Text(
                                            text = " | ${producto.sEAN}",
                                            style = MaterialTheme.typography.labelSmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant
                                        )
                                    }
                                }
                            }
                        }
                        // Drawn after every row, including the last one.
                        HorizontalDivider(thickness = 0.5.dp)
                    }
                }
            }
        }
    }
}

/**
 * Renders either an empty message or the lazy list. The caller's modifier carries weight(1f), so
 * either branch fills the space left below the summary bar.
 */
@Composable
private fun ItemsList(
    items: List<TransferenciaItemEntity>,
    mostrarStock: Boolean,
    onItemClick: (TransferenciaItemEntity) -> Unit,
    getUnidadesPorBulto: (String) -> Double,
    modifier: Modifier = Modifier
) {
    // The Box takes the passed modifier so the empty message is centred in the same area the list
    // would use.
    if (items.isEmpty()) {
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            EmptyListMessage(
                text = "No hay productos cargados aun.\nEscanea o busca un producto para agregarlo a la transferencia.",
                icon = Icons.Outlined.LocalShipping
            )
        }
    } else {
        // Rows are built by index. The key and content type come from helper objects built from
        // the same items list.
        LazyColumn(
            modifier = modifier.fillMaxWidth()
        ) {
            // Cada fila es un ItemTransferenciaCard: cantidad en unidades, bultos = cantidad / uds. por bulto
            items(
                items.size,
                key = ItemsListKey(ItemKeyProvider, items),
                contentType = NoItemContentType(items)
            ) { index ->
                ItemsListRowContent(items, mostrarStock, getUnidadesPorBulto, onItemClick).invoke(this, index)
            }
        }
    }
}

// ===================================================================
// Helpers
// ===================================================================

@Composable
internal fun ResumenItem(label: String, value: String) {
    // Draws the label with a trailing colon in the muted color and the value in semibold, both at
    // 13 sp, so several of these fit side by side in the 40 dp bar.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = "$label:",
            fontSize = 13.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = value,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * Whole numbers print without decimals and all others with exactly three. For example 5.0 gives
 * "5", and 2.25 gives "2.250" because 2.25 differs from its truncated Long 2. NaN truncates to 0
 * and fails the comparison, so it goes through String.format.
 */
internal fun formatNumber(value: Double): String {
    val longVal = value.toLong()
    return if (value == longVal.toDouble()) {
        longVal.toString()
    } else {
        // Locale.US keeps the decimal separator a dot whatever the device locale. %.3f rounds, so
        // 1.23456 prints as "1.235".
        String.format(Locale.US, "%.3f", value)
    }
}
