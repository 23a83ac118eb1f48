/*
 * Lists the deposits from the view model's uiState, filtered by a search field, and passes the
 * user's choices back to the view model. The search text is kept only in this composable, so it
 * resets when the screen leaves composition. A snackbar message is shown once and then cleared
 * through dismissSnackbar. A non-null mostrarDialogoPendiente opens a dialog whose two buttons go
 * to ContinuarInventarioAction and DescartarInventarioAction. The body shows a spinner, the error
 * with a retry button, or the filtered list, checked in that order.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.ui.components.ControlarDialog
import com.rallenix.controlar.ui.components.ListSectionHeader

/**
 * Primera pantalla del inventario: elegir el depósito a contar. Un depósito con conteos guardados
 * pregunta si se continúa o se descarta lo contado.
 */
@Composable
fun SeleccionDepositoScreen(
    viewModel: InventarioViewModel,
    onBack: () -> Unit,
    onVerHistorial: () -> Unit
) {
    // The State object itself, not its value, is passed to SnackbarContent and DepositosLazyList,
    // so every read here goes through .value.
    val uiState = viewModel.uiState.collectAsState()
    val extraColors = InventarioTheme.extraColors
    // Remembered so the host and any snackbar it is showing survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    val busqueda = remember { mutableStateOf("") }

    // Mensajes del ViewModel (por ejemplo, el resultado del envío al volver del resumen)
    LaunchedEffect(uiState.value.snackbar) {
        // showSnackbar suspends until the snackbar is gone, so dismissSnackbar runs only after the
        // message was shown. If the key changes first, the effect is cancelled and dismissSnackbar
        // is skipped for the old message.
        uiState.value.snackbar?.let {
            snackbarHostState.showSnackbar(it.mensaje, duration = SnackbarDuration.Short)
            viewModel.dismissSnackbar()
        }
    }

    // The dialog stays up while mostrarDialogoPendiente is non-null. Its onDismiss clears the
    // value through the view model.
    uiState.value.mostrarDialogoPendiente?.let { pendiente ->
        ControlarDialog(
            onDismiss = { viewModel.dismissDialogoPendiente() },
            title = { Text("Inventario en progreso", fontSize = 18.sp, fontWeight = FontWeight.Bold) },
            content = {
                Text("${pendiente.nombreDeposito} tiene ${pendiente.cantidadProductos} producto(s) contados sin enviar. ¿Continuar con ese conteo o descartarlo?")
            },
            confirmText = "Continuar",
            dismissText = "Descartar",
            onConfirm = ContinuarInventarioAction(viewModel, pendiente),
            onCancel = DescartarInventarioAction(viewModel, pendiente)
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Inventario") },
                navigationIcon = { BackButton(onBack) },
                actions = { OpenHistorialButton(onVerHistorial) }
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState) { data -> SnackbarContent(extraColors, uiState).invoke(data) }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            when {
                // Loading is checked before error, so an earlier error stays hidden while a reload
                // runs.
                uiState.value.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                uiState.value.error != null -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Text(uiState.value.error ?: "", color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
                    Button(onClick = ReintentarAction(viewModel)) { Text("Reintentar") }
                }
                else -> Column(modifier = Modifier.fillMaxSize()) {
                    OutlinedTextField(
                        value = busqueda.value,
                        onValueChange = { busqueda.value = it },
                        placeholder = { Text("Buscar depósito") },
                        trailingIcon = { SearchClearButton(busqueda) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                    // The filter runs again on every recomposition. The query is trimmed first, so
                    // a query of only spaces keeps the whole list, and the match ignores case.
                    val depositosFiltrados = uiState.value.depositos
                        .filter { it.sDescripcion.contains(busqueda.value.trim(), ignoreCase = true) }
                    // Counts the filtered deposits, not all of them.
                    ListSectionHeader(text = "Elegí el depósito a contar", count = depositosFiltrados.size)
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // DepositosLazyList returns a builder, and invoking it on this
                        // LazyListScope adds the rows.
                        DepositosLazyList(depositosFiltrados, uiState, viewModel).invoke(this)
                    }
                }
            }
        }
    }
}
