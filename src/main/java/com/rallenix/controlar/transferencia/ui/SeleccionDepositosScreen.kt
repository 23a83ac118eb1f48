/*
 * Builds the Compose screen where the user picks a source and a destination deposit before a
 * transfer continues. The screen reads one state object from TransferenciaViewModel and sends
 * every choice back through view-model calls, keeping only two pieces of local state: which picker
 * is open and the snackbar host. The body shows a spinner, an error with retry, or the two
 * selector cards and the continue button, in that order of priority. Tapping a card sets
 * selectorAbierto, which brings up DepositoPickerDialog, and a pick writes the deposit to the view
 * model and closes the dialog.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Input
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.outlined.Output
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.transferencia.TransferenciaViewModel
import kotlinx.coroutines.delay

// ── Composables ───────────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SeleccionDepositosScreen(
    viewModel: TransferenciaViewModel,
    onBack: () -> Unit
) {
    // Delegated read of the view-model state flow, so any new state recomposes the whole screen;
    // because it is a delegated property, the compiler cannot smart-cast its fields, which is why
    // the code below uses !! and ?: after null checks.
    val uiState       by viewModel.uiState.collectAsState()
    // Remembered so a snackbar already on screen survives recomposition.
    val snackbarState = remember { SnackbarHostState() }
    // Read once here and passed down to the snackbar content instead of being read again inside
    // each snackbar.
    val extraColors       = InventarioTheme.extraColors

    // ── Estado de los selectores ──────────────────────────────────────────────────────
    // null = cerrado, ORIGEN / DESTINO = qué selector está abierto
    val selectorAbierto = remember { mutableStateOf<Selector?>(null) }

    // Snackbar externo: se muestra y se descarta a los 3 s
    LaunchedEffect(uiState.snackbar) {
        // The effect restarts whenever uiState.snackbar changes, cancelling any earlier run before
        // it reaches dismissSnackbar. With a null snackbar nothing runs.
        uiState.snackbar?.let {
            // showSnackbar suspends until the snackbar leaves the screen, so the 3 000 ms delay
            // below starts only after that.
            snackbarState.showSnackbar(it.mensaje, duration = SnackbarDuration.Short)
            delay(3_000L)
            // Clears the message in the view model so the same snackbar is not shown again on the
            // next recomposition.
            viewModel.dismissSnackbar()
        }
    }

    // ── Diálogo picker de origen / destino ────────────────────────────────────────────
    if (selectorAbierto.value != null) {
        // Only the destination picker hides the current origin, so the same deposit cannot be
        // chosen twice from that side. Example: origin id "A" is chosen, so the destination list
        // omits "A". The origin picker excludes nothing.
        val excluirId = if (selectorAbierto.value == Selector.DESTINO) uiState.origen?.id else null
        // Rendered only while a selector is open; leaving composition drops the dialog's
        // remembered search text, so each opening starts with an empty search.
        DepositoPickerDialog(
            titulo      = if (selectorAbierto.value == Selector.ORIGEN) "Deposito de origen" else "Deposito de destino",
            depositos   = uiState.depositos,
            seleccionadoId = when (selectorAbierto.value) {
                // Passes the id already chosen for the side being edited, or null when that side
                // is still empty.
                Selector.ORIGEN  -> uiState.origen?.id
                Selector.DESTINO -> uiState.destino?.id
                else             -> null
            },
            excluirId   = excluirId,
            pendientesIds = if (selectorAbierto.value == Selector.ORIGEN) uiState.origenesPendientes else emptyList(),
            onSeleccionar = { dep ->
                if (selectorAbierto.value == Selector.ORIGEN) viewModel.seleccionarOrigen(dep)
                else viewModel.seleccionarDestino(dep)
                selectorAbierto.value = null
            },
            onDismiss = { selectorAbierto.value = null }
        )
    }

    // ── Diálogo de pendiente detectado ───────────────────────────────────────────────
    uiState.mostrarDialogoPendiente?.let { estado ->
        Dialog(onDismissRequest = { viewModel.dismissDialogoPendiente() }) {
            // White card with a 24 dp radius around the pending-transfer content; dismissing the
            // dialog is routed to the view model.
            Card(
                shape = RoundedCornerShape(24.dp),
                colors    = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
            ) {
                // with(x) { invoke() } is the same as calling x(), so the value built from the
                // pending state and view model is run inside the card.
                with(PendienteCardContent(estado, viewModel)) { invoke() }
            }
        }
    }

    // ── Scaffold principal ────────────────────────────────────────────────────────────
    Scaffold(
        topBar = {
            TopAppBar(
                title = { TopBarTitle() },
                navigationIcon = { BackButton(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor             = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor          = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor     = MaterialTheme.colorScheme.onPrimary
                )
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarState) { data -> SnackbarContent(extraColors, viewModel.uiState.collectAsState())(data) }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Branch order matters: if loading and an error are both set, the spinner wins and the
            // error is not shown.
            when {
                uiState.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.primary
                    )
                }

                // Any non-null error replaces the selectors completely until the retry action is
                // used.
                uiState.error != null -> {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // The fallback text is there because uiState is a delegated property, so
                        // error is not smart-cast to non-null inside this branch.
                        Text(
                            text      = uiState.error ?: "Error desconocido",
                            color     = MaterialTheme.colorScheme.error,
                            fontSize  = 14.sp
                        )
                        // At least 48 dp tall so the retry target stays a comfortable size to tap.
                        Button(
                            onClick  = ReintentarAction(viewModel),
                            modifier = Modifier.heightIn(min = 48.dp)
                        ) {
                            // Label kept in its own composable, as are the title and the continue
                            // label.
                            ErrorRetryLabel()
                        }
                    }
                }

                else -> {
                    // ── Contenido principal ────────────────────────────────────────
                    val puedeContinuar = uiState.origen != null &&
                            uiState.destino != null &&
                            uiState.origen!!.id != uiState.destino!!.id &&
                            !uiState.isLoading

                    // Scrollable so the cards and button stay reachable on short screens or with
                    // large fonts. Children are spaced 12 dp apart.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {

                        // ── Card: Depósito de origen ───────────────────────────────
                        DepositoSelectorCard(
                            etiqueta     = "Deposito de origen",
                            ayuda        = "Se recuerda para la proxima transferencia",
                            icon         = Icons.Outlined.Output,
                            deposito     = uiState.origen,
                            placeholder  = "Elegir deposito de origen",
                            badge        = if (uiState.origen != null &&
                                uiState.origen!!.id in uiState.origenesPendientes)
                                "En progreso" else null,
                            onClick      = SelectorOrigenAction(selectorAbierto)
                        )

                        // Separador con ícono cambio
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            // Decorative only, hence no content description.
                            Icon(
                                imageVector        = Icons.Filled.SwapVert,
                                contentDescription = null,
                                modifier           = Modifier.size(28.dp),
                                tint               = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }

                        // ── Card: Depósito de destino ──────────────────────────────
                        DepositoSelectorCard(
                            etiqueta     = "Deposito de destino",
                            ayuda        = null,
                            icon         = Icons.AutoMirrored.Outlined.Input,
                            deposito     = uiState.destino,
                            placeholder  = "Elegir deposito de destino",
                            badge        = null,
                            onClick      = SelectorDestinoAction(selectorAbierto)
                        )

                        // Adds to the 12 dp column spacing on each side, leaving 12 + 8 + 12 = 32
                        // dp between the destination card and the button.
                        Spacer(Modifier.height(8.dp))

                        // ── Botón principal ────────────────────────────────────────
                        val origenPendiente = uiState.origen != null &&
                                uiState.origen!!.id in uiState.origenesPendientes

                        // Enabled only when puedeContinuar holds, so both deposits must be chosen
                        // and have different ids.
                        Button(
                            onClick  = ContinuarAction(viewModel),
                            enabled  = puedeContinuar,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp),
                            shape  = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor   = MaterialTheme.colorScheme.onPrimary
                            )
                        ) {
                            // Shows "Continuar transferencia" when the chosen origin is in
                            // origenesPendientes, using the same membership test as the origin
                            // card badge.
                            ContinuarLabel(origenPendiente = origenPendiente)
                        }

                        // ── Hint de validación ─────────────────────────────────────
                        if (uiState.origen != null &&
                            uiState.destino != null &&
                            uiState.origen!!.id == uiState.destino!!.id) {
                            // Can appear because the origin picker excludes nothing. Choosing
                            // destination "B" and then origin "B" gives equal ids, which disables
                            // the button and shows this message.
                            Text(
                                "El deposito de destino debe ser distinto al de origen",
                                color    = MaterialTheme.colorScheme.error,
                                fontSize = 13.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

// ── Card selector de depósito (Combobox simulado) ─────────────────────────────────

@Composable
private fun DepositoSelectorCard(
    etiqueta:    String,
    ayuda:       String?,
    icon:        ImageVector,
    deposito:    DepositoInventario?,
    placeholder: String,
    badge:       String?,
    onClick:     () -> Unit
) {
    // Warning colours for the badge chip come from the theme extension, not from the Material
    // colour scheme.
    val extraColors = InventarioTheme.extraColors

    // The whole card is the tap target. Its border turns primary at 50% alpha once a deposit is
    // chosen and stays the outline colour while it is empty.
    Card(
        onClick   = onClick,
        modifier  = Modifier
            .fillMaxWidth(),
        shape     = RoundedCornerShape(12.dp),
        colors    = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border    = BorderStroke(
            1.dp,
            if (deposito != null)
                MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
            else
                MaterialTheme.colorScheme.outline
        )
    ) {
        // Lays out icon, text column and optional badge from left to right.
        Row(
            modifier          = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector        = icon,
                contentDescription = null,
                modifier           = Modifier.size(28.dp),
                tint               = MaterialTheme.colorScheme.primary
            )

            Spacer(Modifier.width(12.dp))

            // Weight 1f lets the text column take the space left over, pushing the badge to the
            // right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text       = etiqueta,
                    color      = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize   = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // Shows the chosen deposit's description, or the placeholder dimmed to 70% alpha
                // when none is chosen.
                Text(
                    text       = deposito?.sDescripcion ?: placeholder,
                    color      = if (deposito != null)
                                    MaterialTheme.colorScheme.onSurface
                                 else
                                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                    fontSize   = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // Only the origin card passes help text; the destination card passes null and
                // shows no third line.
                if (ayuda != null) {
                    Text(
                        ayuda,
                        color    = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                        fontSize = 11.sp
                    )
                }
            }

            // Chip de estado
            if (badge != null) {
                // The chip has a warning border and a warning fill at 15% alpha. It appears only
                // when a badge string is passed, which the screen does just for a pending origin.
                Surface(
                    shape  = MaterialTheme.shapes.extraSmall,
                    color  = extraColors.warning.copy(alpha = 0.15f),
                    border = BorderStroke(1.dp, extraColors.warning)
                ) {
                    // The returned content is invoked at once with the trailing ().
                    DepositoBadgeContent(extraColors, badge)()
                }
            }

        }
    }
}

// ── Diálogo picker con buscador ───────────────────────────────────────────────────────

@Composable
private fun DepositoPickerDialog(
    titulo:        String,
    depositos:     List<DepositoInventario>,
    seleccionadoId: String?,
    excluirId:     String?,
    pendientesIds: List<String>,
    onSeleccionar: (DepositoInventario) -> Unit,
    onDismiss:     () -> Unit
) {
    // Search text for the list. It resets whenever the dialog leaves composition.
    val searchText = remember { mutableStateOf("") }
    // Passed down so pending rows can use the theme's extra colours.
    val extraColors = InventarioTheme.extraColors

    // Recomputed only when the list, the search text or the excluded id changes. The match is a
    // case-insensitive substring test: "cen" matches "Deposito Central". A blank search keeps
    // every deposit except the excluded one.
    val filtrados = remember(depositos, searchText.value, excluirId) {
        depositos.filter { deposito ->
            deposito.id != excluirId &&
                    (searchText.value.isBlank() ||
                            deposito.sDescripcion.lowercase().contains(searchText.value.lowercase()))
        }
    }

    // Turning off the platform default width lets the Surface below size itself as a fraction of
    // the window.
    Dialog(
        onDismissRequest = onDismiss,
        properties         = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Takes 94% of the width and 85% of the height, leaving a small margin around the dialog.
        Surface(
            modifier       = Modifier.fillMaxWidth(0.94f).fillMaxHeight(0.85f),
            shape          = RoundedCornerShape(16.dp),
            color          = MaterialTheme.colorScheme.background
        ) {
            // A null selected id is passed as an empty string. The built content is invoked at
            // once with the trailing ().
            DepositoPickerContent(
                filtrados = filtrados,
                titulo = titulo,
                onDismiss = onDismiss,
                searchText = searchText,
                seleccionadoId = seleccionadoId ?: "",
                onSeleccionar = onSeleccionar,
                pendientesIds = pendientesIds,
                extraColors = extraColors
            )()
        }
    }
}

/**
 * Single-line title so a narrow top bar truncates it instead of wrapping.
 */
@Composable
private fun TopBarTitle() {
    Text("Transferencia", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
}

/**
 * Button text for the error branch's retry action.
 */
@Composable
private fun ErrorRetryLabel() {
    Text("Reintentar")
}

// Con el origen "En progreso" el botón retoma la transferencia pendiente.
@Composable
private fun ContinuarLabel(origenPendiente: Boolean) {
    // Same size and weight in both states, so the label changes without changing the button's
    // layout.
    Text(
        if (origenPendiente) "Continuar transferencia" else "Continuar",
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )
}
