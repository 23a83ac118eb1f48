/*
 * Compose screen for checking goods in three steps. It picks filters, lists the matching stock
 * movements, then counts the items of the chosen movement. All data comes from ControlViewModel's
 * uiState. The screen reads uiState.pantalla to choose the title, the back action and the body,
 * and every user action calls back into the view model. Dialogs and the snackbar are shown only
 * while their nullable state fields are set, and each is cleared by its own dismiss call. Most
 * buttons and list rows get their content from builder functions that return composable lambdas,
 * which are then invoked in place.
 */
package com.rallenix.controlar.control

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.control.data.ItemControl
import com.rallenix.controlar.control.data.MovimientoHeader
import com.rallenix.controlar.ui.components.ControlarDialog
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.ListItemCard
import com.rallenix.controlar.ui.components.NumericKeypadDialog
import com.rallenix.controlar.ui.components.ProductInfoRow
import com.rallenix.controlar.ui.theme.ControlarTheme
import com.rallenix.controlar.ui.theme.ToolColors
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Tool color shared by the app bar, the loading spinner and the suggestions header.
 */
internal val ControlToolColor: Color = ToolColors().controlMercaderia

/**
 * Contenidos fijos que comparten los botones de la pantalla: flecha de volver, "OK" y "Cancelar".
 */
internal object ControlScreenComposables {
    /**
     * Each content lambda is created once in this object and shared by every button that uses it.
     */
    val VolverIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
    }
    val OkText: @Composable RowScope.() -> Unit = { Text("OK") }
    val CancelarText: @Composable RowScope.() -> Unit = { Text("Cancelar") }
}

/**
 * Control de mercadería: FILTROS → MOVIMIENTOS → CONTROL. Atrás vuelve un paso; en FILTROS sale.
 */
@Composable
fun ControlScreen(
    controlViewModel: ControlViewModel,
    onVolverClick: () -> Unit,
    onQRCameraClick: () -> Unit
) {
    // Each new state from the view model causes a recomposition of this screen.
    val uiState by controlViewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Handles the system back gesture with the same step-back mapping as the app bar's navigation
    // icon.
    BackHandler {
        when (uiState.pantalla) {
            ControlPantalla.CONTROL -> controlViewModel.volverAMovimientos()
            ControlPantalla.MOVIMIENTOS -> controlViewModel.volverAFiltros()
            ControlPantalla.FILTROS -> onVolverClick()
        }
    }

    // The effect restarts whenever the message changes. showSnackbar suspends until the snackbar
    // closes, and then the message is cleared, so a later message, even the same text, shows
    // again.
    LaunchedEffect(uiState.snackbar) {
        val mensaje = uiState.snackbar ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(mensaje, duration = SnackbarDuration.Short)
        controlViewModel.dismissSnackbar()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    val mov = uiState.movimientoActual
                    when {
                        // In CONTROL with no current movement, the title falls through to the
                        // generic text.
                        uiState.pantalla == ControlPantalla.CONTROL && mov != null -> MovimientoTitleText(mov)()
                        uiState.pantalla == ControlPantalla.MOVIMIENTOS -> Text("Movimientos")
                        else -> Text("Control de Mercadería")
                    }
                },
                navigationIcon = {
                    when (uiState.pantalla) {
                        // Each helper returns a composable lambda, and the trailing () draws it
                        // here.
                        ControlPantalla.FILTROS -> FiltrosBackButton(onVolverClick)()
                        ControlPantalla.MOVIMIENTOS -> BackIconButton(controlViewModel::volverAFiltros)()
                        ControlPantalla.CONTROL -> BackIconButton(controlViewModel::volverAMovimientos)()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ControlToolColor,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when (uiState.pantalla) {
                ControlPantalla.FILTROS -> FiltrosContent(uiState, controlViewModel)
                ControlPantalla.MOVIMIENTOS -> MovimientosContent(uiState, controlViewModel)
                ControlPantalla.CONTROL -> ControlConteoContent(uiState, controlViewModel, onQRCameraClick)
            }
            // Drawn after the body inside the same Box, so the spinner sits on top of whatever
            // step is shown.
            if (uiState.isLoading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = ControlToolColor)
            }
        }
    }

    // Shown while a movement with a saved count is waiting for a choice; a movement without a
    // number shows "#-".
    uiState.mostrarDialogoEnCurso?.let { mov ->
        ControlarDialog(
            onDismiss = controlViewModel::dismissDialogoEnCurso,
            title = { Text("Control en curso", fontSize = 18.sp, fontWeight = FontWeight.Bold) },
            content = { Text("El movimiento #${mov.idnumdoc ?: "-"} tiene un control guardado. ¿Continuar o descartarlo?") },
            confirmText = "Continuar",
            dismissText = "Descartar",
            onConfirm = controlViewModel::continuarControlEnCurso,
            onCancel = controlViewModel::descartarYAbrir
        )
    }

    // The unit count per package is p.unidadesPorBulto only when the dialog opens in package mode,
    // otherwise the item's value, otherwise 1.0. For example, with esBulto false and an item value
    // of 12.0 it uses 12.0, and with no item value it uses 1.0.
    uiState.mostrarDialogoCantidad?.let { p ->
        val item = p.item
        NumericKeypadDialog(
            nombreProducto = item.productoNombre,
            infoProducto = "Esperado: ${formatCantidad(item.cantidadEsperada, item.esFraccionado)} · " +
                "Contado: ${formatCantidad(item.totalContado, item.esFraccionado)}",
            valorInicial = "1",
            permitirDecimales = item.esFraccionado,
            mostrarToggleBulto = item.tieneBultoReal || p.esBulto,
            esBultoInicial = p.esBulto,
            unidadesPorBulto = p.unidadesPorBulto.takeIf { p.esBulto } ?: item.unidadesPorBulto ?: 1.0,
            onConfirmar = controlViewModel::confirmarCantidad,
            onDismiss = controlViewModel::dismissDialogoCantidad
        )
    }

    // Error dialog with a single button; both closing it and accepting it clear the error.
    uiState.error?.let { error ->
        ControlarDialog(
            onDismiss = controlViewModel::dismissError,
            title = { Text("Error", fontSize = 18.sp, fontWeight = FontWeight.Bold) },
            content = { Text(error) },
            confirmText = "Aceptar",
            onConfirm = controlViewModel::dismissError,
            showCancel = false
        )
    }
}

@Composable
private fun FiltrosContent(uiState: ControlUiState, viewModel: ControlViewModel) {
    // These flags are local to this composable, so which picker is open is not kept in the view
    // model.
    val showDatePickerDesde = remember { mutableStateOf(false) }
    val showDatePickerHasta = remember { mutableStateOf(false) }
    // Los millis del DatePicker son medianoche UTC: formateados en UTC dan el día elegido
    val dateFormat = remember {
        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Each dropdown's open flag is local UI state, kept apart from the selection held in the
        // view model.
        val depositoExpanded = remember { mutableStateOf(false) }
        ExposedDropdownMenuBox(
            expanded = depositoExpanded.value,
            onExpandedChange = { depositoExpanded.value = it }
        ) {
            // The field is read-only and anchored as PrimaryNotEditable, so a tap opens the menu
            // instead of the keyboard. With no depot selected it shows "".
            OutlinedTextField(
                value = uiState.depositoSeleccionado?.sDescripcion ?: "",
                onValueChange = DepositoIgnoreValueChange(),
                readOnly = true,
                label = { Text("Depósito") },
                trailingIcon = { DepositoDropdownTrailingIcon(depositoExpanded)() },
                modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
            )
            ExposedDropdownMenu(
                expanded = depositoExpanded.value,
                onDismissRequest = DepositoDropdownDismiss(depositoExpanded)
            ) {
                // The item builder is invoked with this menu's scope, so its items are placed
                // inside the menu.
                DepositoDropdownItems(uiState.depositos, DepositoSelectedHandler(viewModel), depositoExpanded)(this)
            }
        }

        val tipoExpanded = remember { mutableStateOf(false) }
        // The handler is remembered against the view model, so it is rebuilt only if the view
        // model instance changes.
        val onTipoSelected = remember(viewModel) { TipoMovStockHandler(viewModel) }
        ExposedDropdownMenuBox(
            expanded = tipoExpanded.value,
            onExpandedChange = { tipoExpanded.value = it }
        ) {
            OutlinedTextField(
                value = uiState.tipoSeleccionado?.nombre ?: "Todos",
                onValueChange = {},
                readOnly = true,
                label = { Text("Tipo de movimiento") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = tipoExpanded.value) },
                modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
            )
            ExposedDropdownMenu(
                expanded = tipoExpanded.value,
                onDismissRequest = { tipoExpanded.value = false }
            ) {
                (listOf<TipoMovStockSimple?>(null) + uiState.tiposMovStock).forEach { tipo ->
                    DropdownMenuItem(
                        text = { Text(tipo?.nombre ?: "Todos") },
                        onClick = {
                            onTipoSelected(tipo)
                            tipoExpanded.value = false
                        }
                    )
                }
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both chips read the same flag, so exactly one of Entrada and Salida is always
            // selected.
            FilterChip(selected = uiState.esEntrada, onClick = EsEntradaTrueAction(viewModel), label = { Text("Entrada") })
            FilterChip(selected = !uiState.esEntrada, onClick = EsEntradaFalseAction(viewModel), label = { Text("Salida") })
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f)) {
                Text("Desde", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                OutlinedButton(onClick = ShowDatePickerDesdeAction(showDatePickerDesde), modifier = Modifier.fillMaxWidth()) {
                    FechaDesdeRowContent(uiState)(this)
                }
            }
            Column(Modifier.weight(1f)) {
                Text("Hasta", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                OutlinedButton(onClick = ShowDatePickerHastaAction(showDatePickerHasta), modifier = Modifier.fillMaxWidth()) {
                    FechaHastaRowContent(uiState)(this)
                }
            }
        }

        // Disabled while loading, so no new search starts before the current one ends.
        Button(
            onClick = BuscarMovimientosAction(viewModel),
            enabled = !uiState.isLoading,
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) {
            Icon(Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(20.dp))
            Text("Buscar", modifier = Modifier.padding(start = 8.dp))
        }
    }

    if (showDatePickerDesde.value) {
        // The state is created inside the if, so it is discarded when the dialog closes and each
        // opening starts fresh.
        val datePickerState = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = HideDatePickerDesdeAction(showDatePickerDesde),
            confirmButton = { FechaDesdeConfirmButton(datePickerState, viewModel, dateFormat, showDatePickerDesde)() },
            dismissButton = { FechaDesdeCancelButton(showDatePickerDesde)() }
        ) {
            FechaDesdeDatePickerContent(datePickerState)(this)
        }
    }
    if (showDatePickerHasta.value) {
        // Same as the "Desde" picker: a fresh state each time it opens.
        val datePickerState = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = HideDatePickerHastaAction(showDatePickerHasta),
            confirmButton = { FechaHastaConfirmButton(datePickerState, viewModel, dateFormat, showDatePickerHasta)() },
            dismissButton = { FechaHastaCloseButton(showDatePickerHasta)() }
        ) {
            FechaHastaDatePickerContent(datePickerState)(this)
        }
    }
}

@Composable
private fun MovimientosContent(uiState: ControlUiState, viewModel: ControlViewModel) {
    // The empty message appears only when loading has finished; while loading, an empty list sits
    // under the spinner.
    if (uiState.movimientos.isEmpty() && !uiState.isLoading) {
        EmptyListMessage(text = "No hay movimientos para estos filtros")
        return
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // The movement id is the row key, which keeps rows stable across updates; LazyColumn needs
        // these keys to be unique.
        itemsIndexed(uiState.movimientos, key = { _, mov -> mov.id }) { index, mov ->
            MovimientoCard(mov, index, mov.id in uiState.controlEnCursoIds, uiState.depositosMap) {
                viewModel.seleccionarMovimiento(mov)
            }
        }
    }
}

@Composable
private fun MovimientoCard(
    mov: MovimientoHeader,
    index: Int,
    enCurso: Boolean,
    depositosMap: Map<Int, String>,
    onClick: () -> Unit
) {
    // Con origen y destino conocidos es una transferencia: "origen ▶ destino"
    val origen = depositosMap[mov.iddeporigen]
    val destino = depositosMap[mov.iddepdestino]
    ListItemCard(index = index, onClick = onClick) {
        Column(Modifier.weight(1f)) {
            MovimientoTitleText(mov)()
            // The transfer style is used only when both depot names are known. Otherwise the
            // single known name is shown: only a destination gives (false, destino, destino), and
            // neither gives empty text.
            TransferLabelText(origen != null && destino != null, origen ?: destino ?: "", destino ?: "")()
            // Keeps the first 10 characters of the date text, or fewer if it is shorter.
            Text(mov.fmovimiento.take(10), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (enCurso) {
            Surface(color = ControlarTheme.extraColors.warning, shape = MaterialTheme.shapes.small) {
                Text(
                    "En curso",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun ControlConteoContent(uiState: ControlUiState, viewModel: ControlViewModel, onLaunchCamera: () -> Unit) {
    val searchText = remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    // El view model vacía la búsqueda al elegir, escanear o abrir: el campo la sigue
    LaunchedEffect(uiState.busqueda) {
        if (uiState.busqueda.isEmpty()) searchText.value = ""
    }

    val items = uiState.itemsControl
    // Both counts use the full list, not the filtered one, so the summary does not change when
    // pending-only filtering is on. For example, five items with two complete and one at 0.5
    // counted give 2 complete and 1 partial.
    val completos = items.count { it.estaCompleto }
    val parciales = items.count { !it.estaCompleto && it.totalContado > 0 }
    // With the filter on, only items not yet complete are listed.
    val displayItems = if (uiState.filtrarPendientes) items.filter { !it.estaCompleto } else items

    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = searchText.value,
            onValueChange = SearchTextChange(viewModel, searchText),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            placeholder = { Text(text = "Escanear o buscar...", fontSize = 14.sp) },
            leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(20.dp)) },
            trailingIcon = { SearchRowContent(onLaunchCamera, searchText, viewModel)() },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = SearchSubmitAction(viewModel, focusManager, searchText))
        )
        if (uiState.sugerencias.isNotEmpty()) {
            // The suggestions list is capped at 240 dp high, so the count list stays visible below
            // it.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp),
                content = SuggestionsLazyListContent(uiState, viewModel, SugerenciasHeader)
            )
        }
        Box(Modifier.fillMaxWidth().height(40.dp)) {
            ControlConteoSummaryContent(completos, items.size, parciales, viewModel, uiState)()
        }
        LazyColumn(Modifier.fillMaxSize(), content = ControlConteoItems(displayItems, viewModel))
    }
}

/**
 * Header built once at top level and handed to the suggestions list builder.
 */
private val SugerenciasHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "  Sugerencias",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        color = ControlToolColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * Fila de la lista de control: cada fila abre el diálogo de cantidad de su item.
 */
internal fun ControlConteoItemContent(
    items: List<ItemControl>,
    viewModel: ControlViewModel
): @Composable LazyItemScope.(Int, ItemControl) -> Unit {
    // The row content is built once per call. The returned lambda drops the item argument and
    // passes only the index, so rows are drawn from the items list given here.
    val content = ItemControlRowContent(items, viewModel)
    return { index, _ -> content(this, index) }
}

/**
 * Item con lo contado sobre lo esperado: verde si está completo, naranja si es parcial.
 */
@Composable
internal fun ItemControlCard(item: ItemControl, index: Int, onClick: () -> Unit) {
    // Being complete wins over partial; an item with nothing counted uses the neutral color.
    val color = when {
        item.estaCompleto -> ControlarTheme.extraColors.success
        item.totalContado > 0 -> ControlarTheme.extraColors.warning
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    ListItemCard(index = index, onClick = onClick) {
        ProductInfoRow(item.productoNombre, item.productoCodigo, item.productoEAN, Modifier.weight(1f))
        Text(
            text = "${formatCantidad(item.totalContado, item.esFraccionado)} / ${formatCantidad(item.cantidadEsperada, item.esFraccionado)}",
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Fractional items show three decimals with a dot, for example 2.5 gives "2.500". Other items are
 * truncated toward zero by toLong, so 2.9 gives "2".
 */
private fun formatCantidad(valor: Double, fraccionado: Boolean): String =
    if (fraccionado) String.format(Locale.US, "%.3f", valor) else valor.toLong().toString()
