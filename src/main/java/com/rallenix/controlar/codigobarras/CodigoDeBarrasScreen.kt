/*
 * Shows a barcode maintenance screen: a searchable, family-filtered, paged list of products with
 * their unit and bulk barcodes, plus a dialog to edit them. CodigoDeBarrasScreen collects the view
 * model's uiState and builds everything from it. The spinner, empty message, counter and list all
 * read that state. Search, family, reload, scroll-to-end and save actions go back to the view
 * model. ProductoBarcodeRow draws one product. EditBarcodeDialog keeps its own text state and
 * returns cleaned values through onConfirm, which the screen forwards to guardarBarcode. Editing
 * also requires PermissionService.canEditarProductos.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.esNumeroOVacio
import com.rallenix.controlar.leerNumero
import com.rallenix.controlar.ui.components.ControlarDialog
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.SearchFilterBar
import com.rallenix.controlar.ui.components.rowDivider
import com.rallenix.controlar.ui.components.rowEven
import com.rallenix.controlar.ui.components.rowOdd
import com.rallenix.controlar.ui.theme.ControlarTheme

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Pantalla principal de Codigo de Barras.
 *
 * Lista todos los productos con sus barcodes (EAN1-5 + bulto).
 * Permite editar los barcodes de cada producto.
 * Incluye busqueda y filtro por familia.
 *
 * @param viewModel      ViewModel de la feature.
 * @param onBack         Lambda para regresar al Home.
 * @param onLaunchCamera Lambda para abrir el escaner de camara.
 */
@Composable
fun CodigoDeBarrasScreen(
    viewModel: CodigoDeBarrasViewModel,
    onBack: () -> Unit,
    onLaunchCamera: () -> Unit,
) {
    // The State object is kept apart from the delegated value. This lets the scroll collector and
    // ProductosList read the state current when they run, not the value captured in the
    // composition that created them.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val uiState by uiStateDelegate
    // The host is remembered, so a snackbar already showing survives recompositions triggered by
    // uiState changes.
    val snackbarHostState = remember { SnackbarHostState() }
    val toolColor = ControlarTheme.toolColors.codigoDeBarras
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered at screen level, not inside the list branch. When the spinner or empty message
    // replaces the LazyColumn and the list later returns, it keeps its scroll position, and the
    // near-bottom check keeps observing the same state.
    val listState = rememberLazyListState()

    // Infinite scroll: detectar cuando llegamos al final
    LaunchedEffect(listState) {
        // Emits only when "near the end" changes; the collector asks for the next page while more
        // remain and none is loading.
        snapshotFlow(NearBottomCheck(listState))
            .distinctUntilChanged()
            .collect(LoadMoreOnNearBottom(viewModel, uiStateDelegate))
    }

    // Enfoca el buscador sin mostrar el teclado en pantalla
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into the composition. It waits 300 ms, then
        // focuses the search field and hides the keyboard that focus may raise. requestFocus
        // throws when the requester is not yet attached to a composed field; the catch lets the
        // screen carry on without focus.
        delay(300)
        try {
            focusRequester.requestFocus()
            keyboardController?.hide()
        } catch (e: Exception) {
        }
    }

    // Al cerrar el dialog de edicion se vuelve a enfocar el buscador
    LaunchedEffect(uiState.productoEditando) {
        // Keyed on productoEditando, so this also runs on first composition when nothing is being
        // edited. At start, the search field is therefore asked for focus twice: after 300 ms by
        // the effect above and after 350 ms here. The extra 50 ms before hide gives the focus
        // change a frame before the keyboard is dismissed.
        if (uiState.productoEditando == null) {
            delay(350)
            try {
                focusRequester.requestFocus()
                delay(50)
                keyboardController?.hide()
            } catch (e: Exception) {
            }
        }
    }

    // Mostrar mensajes del snackbar
    LaunchedEffect(uiState.snackbar) {
        // showSnackbar suspends until the snackbar closes. Only after that, plus 3000 ms more, is
        // dismissSnackbar called, so a message stays in state about 3 s longer than it is visible.
        // Setting the same text again while it is still set does not restart this, because the key
        // is equal. A different text cancels this run and starts a new one.
        uiState.snackbar?.let { msg ->
            snackbarHostState.showSnackbar(msg, duration = SnackbarDuration.Short)
            delay(3000)
            viewModel.dismissSnackbar()
        }
    }

    // Read on each composition of the screen. It gates the edit dialog here and is passed to the
    // list builder.
    val canEdit = PermissionService.canEditarProductos

    // Dialog de edicion de barcode
    val productoEditando = uiState.productoEditando
    // A product under edit is shown only when editing is allowed. Without permission,
    // productoEditando can be non-null and no dialog appears.
    if (canEdit && productoEditando != null) {
        // Dismiss is ignored while guardando is true, so the dialog stays open until the save
        // ends. Confirm sends the id of the product captured in this composition together with the
        // seven values from the dialog, in the same order as guardarBarcode's parameters.
        EditBarcodeDialog(
            producto = productoEditando,
            guardando = uiState.guardando,
            onConfirm = { ean1, ean2, ean3, ean4, ean5, eanBulto, cantidadBulto ->
                viewModel.guardarBarcode(
                    productoId = productoEditando.id,
                    sean = ean1,
                    sean2 = ean2,
                    sean3 = ean3,
                    sean4 = ean4,
                    sean5 = ean5,
                    seanbulto = eanBulto,
                    rcantunidadesporbulto = cantidadBulto,
                )
            },
            onDismiss = { if (!uiState.guardando) viewModel.dismissEdicion() },
            onLaunchCamera = onLaunchCamera,
        )
    }

    // The Scaffold's padding is applied to the content column below, so the search bar starts
    // under the app bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Codigo de Barras") },
                navigationIcon = { NavigationIcon(onBack) },
                actions = {
                    // Boton Recargar dentro de TopAppBar
                    IconButton(
                        // Vuelve a cargar la lista con el filtro de familia actual
                        onClick = { viewModel.setFamilia(uiState.familiaFiltro) },
                        enabled = !uiState.isLoading,
                    ) {
                        // The tint is set explicitly, so the disabled look of the reload button
                        // comes only from the 0.5 alpha chosen here while isLoading is true.
                        Icon(
                            Icons.Filled.Refresh,
                            contentDescription = "Recargar productos",
                            tint = if (uiState.isLoading)
                                Color.White.copy(alpha = 0.5f)
                            else
                                Color.White,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = toolColor,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White,
                    actionIconContentColor = Color.White,
                ),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        content = { paddingValues ->
            val estaConFiltro = !(uiState.busqueda.length < 2 && uiState.familiaFiltro == null)

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
            ) {
                // Barra de busqueda/filtro compartida
                SearchFilterBar(
                    query = uiState.busqueda,
                    onQueryChange = SearchCallback(viewModel),
                    placeholder = "Buscar producto...",
                    familias = uiState.familias,
                    familiaFiltro = uiState.familiaFiltro,
                    onFamiliaChange = FamiliaCallback(viewModel),
                    focusRequester = focusRequester,
                    onLaunchCamera = onLaunchCamera,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                )

                // Contador de resultados
                if (uiState.productos.isNotEmpty()) {
                    // Compares the server-side total with the rows loaded so far. For example, 40
                    // loaded of 125 reads "Mostrando 40 de 125 resultados", and 125 of 125 reads
                    // "125 resultados". The counter sits outside the when below, so it stays
                    // visible while the spinner shows if products are already loaded.
                    val counterText = if (uiState.totalResultados > uiState.productos.size) {
                        "Mostrando ${uiState.productos.size} de ${uiState.totalResultados} resultados"
                    } else {
                        "${uiState.totalResultados} resultados"
                    }
                    Text(
                        text = counterText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    )
                }

                // Lista con LazyColumn paginada
                when {
                    // isLoading is tested first, so while it is true the spinner replaces both the
                    // empty message and the list, whatever productos holds.
                    uiState.isLoading -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                    // Reached only when not loading and nothing is loaded.
                    uiState.productos.isEmpty() -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The filter counts as active when busqueda has at least 2 characters
                            // or a familia is chosen. For example, "a" with no familia shows "No
                            // hay productos disponibles.", and "ab" shows the filter message.
                            EmptyListMessage(
                                text = if (estaConFiltro) {
                                    "No se encontraron productos con ese filtro."
                                } else {
                                    "No hay productos disponibles."
                                },
                                icon = Icons.Outlined.Inventory2,
                            )
                        }
                    }
                    else -> {
                        // Shares listState with the near-bottom snapshotFlow above, so scrolling
                        // this list is what drives requests for the next page. Items are built
                        // from the State object, not from a snapshot value.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            state = listState,
                            content = ProductosList(uiStateDelegate, canEdit, viewModel),
                        )
                    }
                }
            }
        },
    )
}

// ── Row de producto con sus barcodes ──────────────────────────────────────

/**
 * Fila individual de un producto con nombre, codigo y barcodes.
 */
@Composable
internal fun ProductoBarcodeRow(
    producto: ProductoEntity,
    index: Int,
    onClick: () -> Unit,
    showEditIcon: Boolean = true,
) {
    // Alternates backgrounds by position: index 0 and 2 get rowEven, 1 and 3 get rowOdd. The
    // caller's index decides the stripe, not anything in the product.
    val bg = if (index % 2 == 0) rowEven else rowOdd

    // Construir lista de barcodes
    val barcodes = buildList {
        // Keeps sean through sean5 in that order and skips null or blank values. For example,
        // sean="A1", sean2="  ", sean3="C3" gives ["A1", "C3"], shown as "A1 · C3". A product
        // whose five fields are all null or blank shows the "Sin codigos de barras" line instead.
        producto.sean?.let { if (it.isNotBlank()) add(it) }
        producto.sean2?.let { if (it.isNotBlank()) add(it) }
        producto.sean3?.let { if (it.isNotBlank()) add(it) }
        producto.sean4?.let { if (it.isNotBlank()) add(it) }
        producto.sean5?.let { if (it.isNotBlank()) add(it) }
    }

    // A blank bulk code is treated like null, so the "Bulto:" line is hidden rather than shown
    // empty.
    val seanBulto = producto.seanbulto?.let { if (it.isNotBlank()) it else null }
    val cantBulto = producto.rcantunidadesporbulto

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .background(bg)
            .drawBehind {
                // drawBehind comes after background and before padding, so the line spans the full
                // row, padding included, and is painted over the stripe colour. Moving the line up
                // by half the stroke keeps the 1 dp divider entirely inside the row's bounds.
                val strokeWidth = 1.dp.toPx()
                drawLine(
                    color = rowDivider,
                    start = Offset(0f, size.height - strokeWidth / 2),
                    end = Offset(size.width, size.height - strokeWidth / 2),
                    strokeWidth = strokeWidth,
                )
            }
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all width left over by the edit icon, which keeps the
        // icon at the right edge and lets long names ellipsize.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // Nombre del producto
            Text(
                text = producto.snombre,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // Codigo interno del producto
            Text(
                text = "Cod: ${producto.scodproducto}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )

            // Lista de barcodes
            if (barcodes.isEmpty()) {
                Text(
                    text = "Sin codigos de barras",
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Italic,
                )
            } else {
                // Up to five codes can exceed one line, so two lines are allowed before
                // ellipsizing.
                Text(
                    text = barcodes.joinToString(" \u00b7 "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.Monospace,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // Barcode de bulto (si existe)
            if (seanBulto != null) {
                // The unit count is added only when it is non-null and greater than zero. It is
                // shown truncated to a whole number: 12.0 reads "Bulto: X (12 uds)", 2.5 reads "(2
                // uds)", and 0.0 or null reads just "Bulto: X".
                val bultoText = buildString {
                    append("Bulto: $seanBulto")
                    if (cantBulto != null && cantBulto > 0) {
                        append(" (${cantBulto.toLong()} uds)")
                    }
                }
                Text(
                    text = bultoText,
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                    fontFamily = FontFamily.Monospace,
                )
            }
        }

        // Icono editar (solo si showEditIcon es true)
        if (showEditIcon) {
            // The icon is visual only. The click is handled by the whole row's clickable with the
            // caller's onClick.
            Icon(
                Icons.Filled.Edit,
                contentDescription = "Editar",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

// ── Dialog de edicion de barcodes ────────────────────────────────────────

/**
 * Dialog para editar los 5 barcodes de unidad + 1 de bulto de un producto.
 */
@Composable
fun EditBarcodeDialog(
    producto: ProductoEntity,
    guardando: Boolean = false,
    onConfirm: (
        ean1: String?,
        ean2: String?,
        ean3: String?,
        ean4: String?,
        ean5: String?,
        eanBulto: String?,
        cantidadBulto: Double?,
    ) -> Unit,
    onDismiss: () -> Unit,
    onLaunchCamera: () -> Unit,
) {
    // remember has no key, so these fields are seeded from producto only when the dialog first
    // enters composition. Later recompositions keep what the user typed, and a different producto
    // passed to the same dialog instance does not reset them. Null stored values start as empty
    // text.
    var ean1 by remember { mutableStateOf(producto.sean ?: "") }
    var ean2 by remember { mutableStateOf(producto.sean2 ?: "") }
    var ean3 by remember { mutableStateOf(producto.sean3 ?: "") }
    var ean4 by remember { mutableStateOf(producto.sean4 ?: "") }
    var ean5 by remember { mutableStateOf(producto.sean5 ?: "") }
    var eanBulto by remember { mutableStateOf(producto.seanbulto ?: "") }
    // Whole numbers are shown without a decimal part: 12.0 becomes "12", 2.5 stays "2.5", and null
    // becomes "".
    var cantBultoText by remember {
        mutableStateOf(
            producto.rcantunidadesporbulto?.let { d ->
                if (d == d.toLong().toDouble()) "${d.toLong()}" else "$d"
            }.orEmpty()
        )
    }

    // On confirm, every barcode field that is empty or only spaces is sent as null, and the
    // quantity text is parsed by leerNumero. Non-blank codes are sent untrimmed, so " 779 " keeps
    // its spaces.
    ControlarDialog(
        onDismiss = onDismiss,
        title = {
            Column {
                Text(
                    "Editar Codigos de Barras",
                    color = Color(0xFF212121),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = producto.snombre,
                    color = Color(0xFF616161),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    "Codigo: ${producto.scodproducto}",
                    color = Color(0xFF616161),
                    fontSize = 14.sp,
                )
            }
        },
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    "Codigos de unidad",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Only the principal barcode field carries the camera button. It calls
                // onLaunchCamera with no argument, and this dialog does not tie the result to any
                // field.
                OutlinedTextField(
                    value = ean1,
                    onValueChange = { ean1 = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
                    label = { Text("Barcode principal (EAN)") },
                    singleLine = true,
                    trailingIcon = {
                        IconButton(onClick = onLaunchCamera) {
                            Icon(Icons.Filled.CameraAlt, "Escanear")
                        }
                    },
                )
                OutlinedTextField(
                    value = ean2,
                    onValueChange = { ean2 = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
                    label = { Text("Barcode 2") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = ean3,
                    onValueChange = { ean3 = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
                    label = { Text("Barcode 3") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = ean4,
                    onValueChange = { ean4 = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
                    label = { Text("Barcode 4") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = ean5,
                    onValueChange = { ean5 = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
                    label = { Text("Barcode 5") },
                    singleLine = true,
                )

                HorizontalDivider(Modifier.padding(vertical = 4.dp))

                Text(
                    "Codigo de bulto / caja",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Unlike the unit codes, the bulk code has no camera button and is edited by
                // typing only.
                OutlinedTextField(
                    value = eanBulto,
                    onValueChange = { eanBulto = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(fontFamily = FontFamily.Monospace),
                    label = { Text("Barcode de bulto / caja") },
                    singleLine = true,
                )
                // KeyboardType.Decimal only hints at the soft keyboard, and any text can still be
                // entered. The real check is esNumeroOVacio: it turns the field red here and
                // disables Guardar, so empty text or a number is the only quantity that can be
                // saved.
                OutlinedTextField(
                    value = cantBultoText,
                    onValueChange = { cantBultoText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Cantidad de unidades por bulto") },
                    singleLine = true,
                    isError = !esNumeroOVacio(cantBultoText),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
            }
        },
        confirmText = "Guardar",
        dismissText = "Cancelar",
        // A quantity that is not a number blocks saving, so it does not erase the stored one.
        confirmEnabled = !guardando && esNumeroOVacio(cantBultoText),
        isLoading = guardando,
        onConfirm = {
            onConfirm(
                ean1.takeIf { it.isNotBlank() },
                ean2.takeIf { it.isNotBlank() },
                ean3.takeIf { it.isNotBlank() },
                ean4.takeIf { it.isNotBlank() },
                ean5.takeIf { it.isNotBlank() },
                eanBulto.takeIf { it.isNotBlank() },
                leerNumero(cantBultoText),
            )
        },
    )
}
