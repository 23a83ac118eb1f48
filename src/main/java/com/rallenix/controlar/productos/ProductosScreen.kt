/*
 * Renders a product administration list. `ProductosScreen` reads the view model's `uiState` as
 * Compose state and shows a search and family filter bar, a result count, and then a spinner, an
 * empty message or a paged lazy list. Effects keyed on the scroll state, screen entry, the edited
 * product and the snackbar text call back into the view model and move focus to the search field.
 * Edit and print dialogs show only while the state holds a product for them, and editing and the
 * add button also need `PermissionService.canEditarProductos`. `ProductoRow` draws one striped,
 * clickable product row.
 */
package com.rallenix.controlar.productos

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.PriceText
import com.rallenix.controlar.ui.components.ProductInfoRow
import com.rallenix.controlar.ui.components.SearchFilterBar
import com.rallenix.controlar.ui.components.rowDivider
import com.rallenix.controlar.ui.components.rowEven
import com.rallenix.controlar.ui.components.rowOdd
import com.rallenix.controlar.ui.theme.PosberryLila

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductosScreen(
    viewModel: ProductosViewModel,
    onBack: () -> Unit,
    onLaunchCamera: (() -> Unit)? = null,
) {
    // Keeping the `State` object instead of its value lets lambdas such as `onDismiss` read
    // `uiState.value` when they run, so they check the current `guardando` or `imprimiendo` flag
    // rather than the one seen at composition.
    val uiState = viewModel.uiState.collectAsState()
    // Remembered so the same host, and any snackbar it is showing, survives recompositions.
    val snackbarHostState = remember { SnackbarHostState() }

    val sectionColor = PosberryLila
    // Shared with `SearchFilterBar`. `requestFocus` throws if the requester is not yet attached to
    // a focusable node, which is why every call below sits inside a try block.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    val productos = uiState.value.productos
    val totalResultados = uiState.value.totalResultados
    // A search needs at least 2 characters to count. For example, "a" with no family gives false,
    // while "ab", or any chosen family, gives true. It only picks the wording of the empty-list
    // message.
    val hasActiveFilter = uiState.value.busqueda.length >= 2 || uiState.value.familiaFiltro != null

    // The same state object goes to the `LazyColumn` below and keys the infinite-scroll effect, so
    // the effect is not restarted on recomposition.
    val listState = rememberLazyListState()

    // Infinite scroll — detecta cuando el usuario llega al final de la lista
    LaunchedEffect(listState) {
        // True once the last visible row is within 5 of the end; loadMore runs only while more
        // pages remain and none is loading.
        snapshotFlow(NearBottomCheck(listState))
            .distinctUntilChanged()
            .collect(NearBottomLoadMore(viewModel, uiState))
    }

    // Apertura al abrir la pantalla: enfocar campo de búsqueda y cerrar teclado
    LaunchedEffect(Unit) {
        // Waits for the search bar to be composed and attached before focusing, then hides the
        // keyboard that focusing may raise.
        delay(300)
        try {
            focusRequester.requestFocus(); keyboardController?.hide()
        } catch (_: Exception) {
        }
    }

    // Al cerrar el diálogo de edición se vuelve a enfocar la búsqueda sin mostrar el teclado
    val productoEditando = uiState.value.productoEditando
    // Runs whenever the edited product changes, including the first composition when it is null.
    // On entry, focus is therefore requested by both this effect and the one above.
    LaunchedEffect(productoEditando) {
        if (uiState.value.productoEditando == null) {
            delay(350); try {
                focusRequester.requestFocus(); delay(50); keyboardController?.hide()
            } catch (_: Exception) {
            }
        }
    }

    // Keyed on the message text, so posting the same text again has no effect until it has been
    // cleared. `showSnackbar` suspends until the snackbar is gone. The extra 3000 ms then pass
    // before `dismissSnackbar`. A new message cancels this run, including the visible snackbar.
    LaunchedEffect(uiState.value.snackbar) {
        uiState.value.snackbar?.let { msg ->
            snackbarHostState.showSnackbar(msg, duration = SnackbarDuration.Short)
            delay(3000)
            viewModel.dismissSnackbar()
        }
    }

    // The same flag gates the edit dialog and the add button, and it is passed to the list
    // content.
    val canEditarProductos = PermissionService.canEditarProductos

    // Nombres de familias únicos y ordenados para el filtro
    val familiaNames = uiState.value.familias
        .mapNotNull { it.sfamilia }
        .distinct()
        .sorted()

    // ── Diálogo de edición ────────────────────────────────────────────────────
    if (canEditarProductos) {
        // Without permission, a non-null `productoEditando` shows nothing. Dismissing is ignored
        // while `guardando` is true, so a save in progress keeps the dialog open.
        uiState.value.productoEditando?.let { producto ->
            EditProductoDialog(
                producto = producto,
                familias = uiState.value.familias,
                proveedores = uiState.value.proveedores,
                cantidadListas = uiState.value.cantidadListasDePrecios,
                creando = uiState.value.creandoProducto,
                guardando = uiState.value.guardando,
                onConfirm = { update, nombre ->
                    viewModel.guardarProducto(
                        update,
                        nombre
                    )
                },
                onDismiss = { if (!uiState.value.guardando) viewModel.dismissEdicion() },
            )
        }
    }

    // Diálogo de impresión con confirmación
    if (uiState.value.productoParaImprimir != null) {
        // While `imprimiendo` is true, both buttons are disabled and outside taps are ignored, so
        // the dialog stays until printing ends.
        AlertDialog(
            onDismissRequest = { if (!uiState.value.imprimiendo) viewModel.dismissImprimir() },
            confirmButton = {
                TextButton(
                    onClick = ImprimirEtiquetaAction(viewModel),
                    enabled = !uiState.value.imprimiendo,
                ) { Text("Imprimir") }
            },
            dismissButton = {
                TextButton(
                    onClick = DismissImprimirAction(viewModel),
                    enabled = !uiState.value.imprimiendo,
                ) { Text("Cancelar") }
            },
            title = { Text(text = "Imprimir producto") },
            text = { Text(text = uiState.value.productoParaImprimir!!.snombre) },
        )
    }

    // The top bar, the floating button and the content all use `sectionColor`, so the whole screen
    // changes colour together.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Administración de productos") },
                navigationIcon = { BackButtonContent(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = sectionColor,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White,
                    actionIconContentColor = Color.White,
                ),
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        floatingActionButton = {
            if (canEditarProductos) {
                // Shown only with edit permission. Its click handler is built from the view model.
                FloatingActionButton(
                    onClick = NewProductoAction(viewModel),
                    containerColor = sectionColor,
                    contentColor = Color.White,
                ) {
                    Icon(Icons.Filled.Add, contentDescription = "Nuevo producto")
                }
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Receives the sorted, distinct family names and the shared `focusRequester`, which
            // lets the effects above focus its field.
            SearchFilterBar(
                query = uiState.value.busqueda,
                onQueryChange = SearchQueryChanged(viewModel),
                placeholder = "Buscar producto...",
                familias = familiaNames,
                familiaFiltro = uiState.value.familiaFiltro,
                onFamiliaChange = FamiliaChanged(viewModel),
                focusRequester = focusRequester,
                onLaunchCamera = onLaunchCamera,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            )

            // Indicador de total de resultados
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (productos.isNotEmpty()) {
                    // With 50 rows loaded out of 120 matches, this shows "Mostrando 50 de 120
                    // resultados". Once all 120 are loaded, it shows "120 resultados".
                    val texto = if (totalResultados > productos.size)
                        "Mostrando ${productos.size} de $totalResultados resultados"
                    else
                        "$totalResultados resultados"
                    Text(
                        text = texto,
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                } else {
                    // An empty text at the same font size keeps this row's height when there are
                    // no results, so the content below does not shift.
                    Text(text = "", fontSize = 13.sp)
                }
            }

            // Loading is checked first, so an empty list during a load shows the spinner and not
            // the empty message. Each branch uses `weight(1f)` to fill the height left under the
            // count row.
            if (uiState.value.isLoading) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            } else if (productos.isEmpty()) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    EmptyListMessage(
                        text = if (hasActiveFilter) "No se encontraron productos con ese filtro." else "No hay productos disponibles.",
                        icon = Icons.Outlined.Inventory2,
                    )
                }
            } else {
                // Uses `listState`, so the near-bottom check above watches this list's scroll
                // position.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    state = listState,
                ) {
                    // Filas por id (tap edita solo con permiso) y el indicador de la página siguiente
                    ProductosListContent(productos, canEditarProductos, viewModel, uiState)(this)
                }
            }
        }
    }
}

/**
 * Draws one product row: name and codes take the free width, followed by the bold unit price and
 * an optional edit icon. The background alternates by `index`, and a 1 dp divider runs along the
 * bottom edge. The whole row, padding included, calls `onClick`.
 */
@Composable
internal fun ProductoRow(
    producto: ProductoEntity,
    index: Int,
    onClick: () -> Unit,
    showEditIcon: Boolean = true,
) {
    // Even indices (0, 2, …) use `rowEven` and odd ones use `rowOdd`, giving zebra stripes.
    val bgColor = if (index % 2 == 0) rowEven else rowOdd

    // Modifier order matters here. The background is laid down before the divider is drawn over
    // it, and `clickable` comes before `padding`, so the touch area and ripple cover the full row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .background(bgColor)
            .drawBehind {
                // The line is centred at `height - strokeWidth / 2`, so the stroke lies fully
                // inside the row. For example, a 3 px stroke on a 168 px row is centred at 166.5
                // and covers 165 to 168.
                val strokeWidth = 1.dp.toPx()
                drawLine(
                    color = rowDivider,
                    start = Offset(0f, size.height - strokeWidth / 2),
                    end = Offset(size.width, size.height - strokeWidth / 2),
                    strokeWidth = strokeWidth,
                )
            }
            .clickable(onClick = onClick)
            .padding(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // `weight(1f)` gives this block the width left after the price and icon, so long names
        // give up space rather than pushing the price off the row.
        ProductInfoRow(
            nombre = producto.snombre,
            codigoProducto = producto.scodproducto,
            codigoBarra = producto.sean,
            modifier = Modifier.weight(1f),
        )

        Spacer(modifier = Modifier.width(8.dp))

        // Shows `rpreciou` in bold at 16 sp, right after an 8 dp gap.
        PriceText(
            precio = producto.rpreciou,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
        )

        // The icon is only a visual hint. Tapping anywhere on the row triggers `onClick`, whether
        // or not the icon is shown.
        if (showEditIcon) {
            Spacer(modifier = Modifier.width(4.dp))
            Icon(
                imageVector = Icons.Filled.Edit,
                contentDescription = "Editar producto",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
