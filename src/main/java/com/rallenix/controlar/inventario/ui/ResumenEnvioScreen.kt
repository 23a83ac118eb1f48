/*
 * Shows totals for the counts in uiState and starts a submission in one of two ways. "Enviar
 * inventario" calls enviarInventario and needs at least one count. The outlined button calls
 * cargarProductosFaltantesEnCeroYEnviar and needs none. While enviando is true, both buttons are
 * disabled and a spinner shows. An error detail in uiState opens a dialog, and envioExitoso
 * turning true calls onGoToMenu.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.ui.components.ControlarDialog

/**
 * Resumen del conteo y envío: solo lo contado, o con los productos no contados (no seriados)
 * en 0. Tras un envío exitoso vuelve a la selección de depósito, donde se ve el resultado.
 */
@Composable
fun ResumenEnvioScreen(
    viewModel: InventarioViewModel,
    onBack: () -> Unit,
    onGoToMenu: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on envioExitoso, the effect runs again only when the flag changes. A success therefore
    // navigates once rather than on every recomposition, and a false value does nothing.
    LaunchedEffect(uiState.envioExitoso) {
        if (uiState.envioExitoso) onGoToMenu()
    }

    // The dialog stays up while mostrarDialogoError is non-null. Dismissing it and pressing
    // Aceptar both clear it through the view model, which is what closes it.
    uiState.mostrarDialogoError?.let { detalle ->
        ControlarDialog(
            onDismiss = { viewModel.dismissDialogoError() },
            title = { Text("No se pudo enviar", fontSize = 18.sp, fontWeight = FontWeight.Bold) },
            content = { Text(detalle) },
            confirmText = "Aceptar",
            onConfirm = { viewModel.dismissDialogoError() },
            showCancel = false
        )
    }

    val conteos = uiState.conteos
    val unidades = conteos.sumOf { it.conteoFisico }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Resumen") },
                navigationIcon = { BackButton(onBack) }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = uiState.depositoSeleccionado?.sDescripcion ?: "",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            ResumenFila("Productos contados", "${conteos.size}")
            // A whole total prints without a decimal part, so 12.0 shows as 12, while 2.5 stays
            // 2.5.
            ResumenFila("Unidades contadas", if (unidades % 1.0 == 0.0) "${unidades.toLong()}" else "$unidades")
            // Taken straight from uiState rather than derived from conteos, so it can differ from
            // the number of products counted.
            ResumenFila("Productos en depósito", "${uiState.totalProductos}")
            // Takes up the free height, which pushes the spinner and the buttons to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            if (uiState.enviando) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            }
            // Disabled when there are no counts, so with an empty count the only way to send is
            // the outlined button.
            Button(
                onClick = { viewModel.enviarInventario() },
                enabled = !uiState.enviando && conteos.isNotEmpty(),
                modifier = Modifier.fillMaxWidth().height(48.dp)
            ) {
                Text("Enviar inventario")
            }
            // Enabled even with no counts. Only a send in progress disables it.
            OutlinedButton(
                onClick = { viewModel.cargarProductosFaltantesEnCeroYEnviar() },
                enabled = !uiState.enviando,
                modifier = Modifier.fillMaxWidth().height(48.dp)
            ) {
                Text("Completar faltantes en 0 y enviar")
            }
        }
    }
}

/**
 * One label/value line. The label takes the spare width, so all values line up at the right edge.
 */
@Composable
private fun ResumenFila(etiqueta: String, valor: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(etiqueta, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 15.sp)
        Text(valor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
