/*
 * Drives the inventory counting screen from the view model's UI state: the screen collects that
 * state once, reacts to its changes with side effects, and sends every user action back as a view
 * model call. The effects play scan sounds, show and then clear snackbars, and restore focus to
 * the search field whenever no dialog is open. Counts are filtered on the client by family and
 * grouping before being listed. The quantity and edit dialogs appear only while their state fields
 * are non-null. SearchField owns a local flag that hides its suggestion card, and ConteoList
 * switches between an empty message and a keyed lazy list.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.ui.components.EmptyListMessage
import kotlinx.coroutines.delay

@Composable
fun ConteoInventarioScreen(
    viewModel: InventarioViewModel,
    onBack: () -> Unit,
    onNavigateToResumen: () -> Unit,
    onLaunchCamera: () -> Unit
) {
    // The State object is kept as well as its delegated value because the helper builders below
    // receive the State itself and read the current value when they recompose.
    val uiStateState = viewModel.uiState.collectAsState()
    val uiState by uiStateState
    val snackbarHostState = remember { SnackbarHostState() }
    val searchFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val searchText = remember { mutableStateOf("") }

    // Pre-init ScanSoundPlayer
    val playerContext = LocalContext.current
    // Keyed on Unit, so initialisation runs once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { com.rallenix.controlar.ui.ScanSoundPlayer.init(playerContext) }

    // Scanner sound on dialog open
    LaunchedEffect(uiState.mostrarDialogoCantidad) {
        // The effect reruns whenever the dialog state changes, but the sound plays only for a
        // non-null state, so closing the dialog stays silent.
        if (uiState.mostrarDialogoCantidad != null) {
            com.rallenix.controlar.ui.ScanSoundPlayer.playSuccess()
        }
    }

    // Scanner sound on snackbar feedback
    val snackbarMessage = uiState.snackbar
    LaunchedEffect(snackbarMessage) {
        // Errors always play the error sound; other snackbars play the success sound only when
        // sonarExito is set, and otherwise stay silent.
        val snack = uiState.snackbar ?: return@LaunchedEffect
        if (snack.tipo == SnackbarTipo.ERROR) {
            com.rallenix.controlar.ui.ScanSoundPlayer.playError()
        } else if (snack.sonarExito) {
            com.rallenix.controlar.ui.ScanSoundPlayer.playSuccess()
        }
    }

    val colors = InventarioTheme.extraColors

    // Muestra el snackbar y lo descarta en el ViewModel 3000ms después de que se cierra.
    LaunchedEffect(uiState.snackbar) {
        val snack = uiState.snackbar ?: return@LaunchedEffect
        // showSnackbar suspends until the snackbar closes. If a new snackbar arrives first, the
        // changed key cancels this coroutine, so dismissSnackbar is never called for the replaced
        // message.
        snackbarHostState.showSnackbar(
            message = snack.mensaje,
            duration = SnackbarDuration.Short
        )
        kotlinx.coroutines.delay(3000L)
        viewModel.dismissSnackbar()
    }

    // Al no haber diálogos abiertos: limpia la búsqueda, devuelve el foco al campo
    // y oculta el teclado.
    LaunchedEffect(uiState.mostrarDialogoCantidad, uiState.mostrarDialogoEdicion) {
        // This also runs on first composition, when both dialogs are null. If a dialog opens
        // during the 350 ms wait, the key change cancels the coroutine before focus is requested.
        if (uiState.mostrarDialogoCantidad != null || uiState.mostrarDialogoEdicion != null) {
            return@LaunchedEffect
        }
        searchText.value = ""
        delay(350L)
        try {
            // requestFocus throws if the requester is not attached to a node. In that case the
            // effect returns without hiding the keyboard.
            searchFocusRequester.requestFocus()
            delay(50L)
        } catch (_: Exception) {
            return@LaunchedEffect
        }
        try {
            keyboardController?.hide()
        } catch (_: Exception) {}
    }

    val sugerencias = uiState.sugerencias

    // Filtrar conteos por familia y agrupación (client-side)
    val todosConteos = uiState.conteos
    val familiaFiltro = uiState.familiaFiltro
    val agruparPorFiltro = uiState.agruparPorFiltro
    // Recomputed only when the list or either filter changes. Family must match exactly, while
    // grouping ignores case: a filter of "caja" keeps rows with "CAJA" or "Caja". A row with a
    // null sAgruparPor never passes a non-null grouping filter.
    val conteos = remember(todosConteos, familiaFiltro, agruparPorFiltro) {
        var filtered: List<ConteoInventarioEntity> = todosConteos
        if (familiaFiltro != null) {
            filtered = filtered.filter { it.sFamilia == familiaFiltro }
        }
        if (agruparPorFiltro != null) {
            val filtroUp = agruparPorFiltro.uppercase()
            filtered = filtered.filter { it.sAgruparPor?.uppercase() == filtroUp }
        }
        filtered
    }

    // Quantity / Edit dialogs
    uiState.mostrarDialogoCantidad?.let { dialogState ->
        CantidadDialog(
            productoNombre = dialogState.producto.sProducto,
            productoEAN = dialogState.producto.sEAN,
            stockSistema = if (!uiState.inventarioCiego) dialogState.producto.rStock else null,
            conteoExistente = dialogState.conteoExistente,
            esBulto = dialogState.esBulto,
            unidadesPorBulto = dialogState.unidadesPorBulto,
            esFraccionado = dialogState.esFraccionado,
            tieneBultoReal = dialogState.unidadesPorBulto > 1.0,
            onConfirmar = { cant -> viewModel.confirmarCantidad(cant) },
            onDismiss = { viewModel.dismissDialogoCantidad() }
        )
    }

    uiState.mostrarDialogoEdicion?.let { conteo ->
        val stock = remember(conteo.idProducto) {
            viewModel.getProductoStock(conteo.idProducto)
        }
        EdicionConteoDialog(
            conteo = conteo,
            unidadesPorBulto = stock?.rCantUnidadesPorBulto ?: 1.0,
            esFraccionado = stock?.bEsFraccionado == "T",
            onEditarCantidad = { nueva -> viewModel.editarCantidadConteo(conteo, nueva) },
            onEliminar = { viewModel.eliminarConteo(conteo) },
            onDismiss = { viewModel.dismissDialogoEdicion() }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { DepositoTitle(uiStateState).invoke() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Volver")
                    }
                },
                actions = { TopBarActions(onLaunchCamera, onNavigateToResumen, uiStateState).invoke(this) },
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
                SnackbarContent(colors, uiStateState).invoke(data)
            }
        }
    ) { paddingValues ->
        BoxWithConstraints(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)) {
            // Content is resolved against the ConteoInventarioBoxContent receiver created here.
            // That builder gets the filtered conteos, not the full list from the state.
            with(ConteoInventarioBoxContent(conteos, searchFocusRequester, sugerencias, onLaunchCamera, searchText, viewModel, uiStateState)) {
                Content()
            }
        }
    }

    // Auto-focus: una sola request 300ms después de la composición, ocultando el teclado.
    LaunchedEffect(Unit) {
        // On first composition this request at 300 ms runs alongside the no-dialog effect above,
        // which requests focus again at 350 ms.
        kotlinx.coroutines.delay(300)
        try {
            searchFocusRequester.requestFocus()
            keyboardController?.hide()
        } catch (_: Exception) {}
    }
}

@Composable
internal fun SearchField(
    searchText: String,
    onSearchTextChange: (String) -> Unit,
    onSubmit: () -> Unit,
    focusRequester: FocusRequester,
    sugerencias: List<ProductoStock>,
    onSugerenciaClick: (ProductoStock) -> Unit,
    onCameraClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Flag que oculta las sugerencias sin tocar el estado global del ViewModel.
    // Se resetea cuando llega nuevo texto (onValueChange) o una nueva lista de
    // sugerencias no vacía.
    val dismissed = remember { mutableStateOf(false) }
    // The card shows only while there are suggestions and the user has not dismissed them locally.
    val mostrarSugerencias = sugerencias.isNotEmpty() && !dismissed.value

    // Cuando aparece una nueva lista no vacía asumimos que el usuario está
    // escribiendo algo nuevo → limpiamos el flag para dejar que las muestre.
    LaunchedEffect(sugerencias) {
        // Effect keys compare lists by equality, so an identical new list does not rerun this
        // effect. The suggestions then stay hidden until the text changes.
        if (sugerencias.isNotEmpty()) dismissed.value = false
    }

    Column(modifier = modifier) {
        OutlinedTextField(
            value = searchText,
            onValueChange = { dismissed.value = false; onSearchTextChange(it) },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                // Altura mínima 52dp en vez de exacta.
                .defaultMinSize(minHeight = 52.dp),
            placeholder = { Text("Código o nombre del producto") },
            trailingIcon = if (onCameraClick != null) {
                {
                    // The camera button exists only when a callback is supplied. With a null
                    // callback the field has no trailing icon.
                    IconButton(onClick = onCameraClick) {
                        Icon(Icons.Outlined.PhotoCamera, "Leer QR")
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
        if (mostrarSugerencias) {
            // The height cap of 280 dp makes longer suggestion lists scroll inside the card
            // instead of pushing the layout down.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 280.dp),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(
                    bottomStart = 8.dp, bottomEnd = 8.dp
                ),
                elevation = CardDefaults.cardElevation(4.dp)
            ) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // Al tocar una sugerencia se marca dismissed=true para que
                    // el Card se oculte de inmediato.
                    SearchFieldSugerenciasContent(sugerencias, onSugerenciaClick, dismissed).invoke(this)
                }
            }
        }
    }
}

@Composable
internal fun ConteoList(
    conteos: List<ConteoInventarioEntity>,
    inventarioCiego: Boolean,
    onItemClick: (ConteoInventarioEntity) -> Unit,
    getUnidadesPorBulto: (String) -> Double = { 1.0 },
    modifier: Modifier = Modifier
) {
    // With no counts, the caller's modifier goes to the message Box and the function returns
    // before any list is built.
    if (conteos.isEmpty()) {
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            EmptyListMessage("No hay productos contados aun.\nEscanea o busca un producto para comenzar.", Icons.Outlined.Inventory2)
        }
        return
    }

    LazyColumn(modifier = modifier.fillMaxWidth()) {
        // One key per product and deposit, so a row keeps its state when the list reorders.
        items(conteos.size, key = ConteoIndexedKey(ConteoItemKey, conteos)) { index ->
            ConteoItemContent(conteos, inventarioCiego, getUnidadesPorBulto, onItemClick).invoke(this, index)
        }
    }
}
