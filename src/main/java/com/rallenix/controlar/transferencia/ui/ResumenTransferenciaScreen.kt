/*
 * Shows the review step before a transfer is sent. The screen reads the view model's state, draws
 * a summary card, a lazy table of items and a send button, and reacts to the flags enviando,
 * envioExitoso and mostrarDialogoError. Only enviarTransferencia starts a send, and only
 * dismissDialogoError is called to close the error dialog. TablaFila draws one table row and is
 * also what the table's row-content builder calls for each index.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.transferencia.TransferenciaViewModel
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity
import com.rallenix.controlar.ui.components.ControlarDialog
import com.rallenix.controlar.ui.components.rowEven
import com.rallenix.controlar.ui.components.rowOdd
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Resumen antes de enviar: origen, destino, totales y la tabla de productos.
 * "Enviar" manda la transferencia; sin fallas vuelve con onFinish, si no muestra el error.
 */
@Composable
fun ResumenTransferenciaScreen(
    viewModel: TransferenciaViewModel,
    onBack: () -> Unit,
    onFinish: () -> Unit
) {
    // The State object itself goes to the table content below, while uiState is the snapshot read
    // for this composition.
    val uiStateState = viewModel.uiState.collectAsState()
    val uiState = uiStateState.value
    // remember fixes the timestamp at first composition, so the shown date and time do not change
    // on recomposition. The pattern gives two-digit day and month, a four-digit year and 24-hour
    // time, and the formatter uses the device locale.
    val fecha = remember { SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date()) }

    // Envío completo: los productos enviados ya se quitaron del listado
    LaunchedEffect(uiState.envioExitoso) {
        // Keyed on the flag, the effect restarts only when envioExitoso changes and calls onFinish
        // only when the new value is true. A value that stays true does not fire again unless the
        // effect leaves composition and comes back.
        if (uiState.envioExitoso) onFinish()
    }

    // Both dismissing and Aceptar call dismissDialogoError. The dialog stays on screen for as long
    // as mostrarDialogoError remains non-null.
    uiState.mostrarDialogoError?.let { mensaje ->
        ControlarDialog(
            onDismiss = { viewModel.dismissDialogoError() },
            title = { Text("Error al enviar", fontSize = 18.sp, fontWeight = FontWeight.Bold) },
            content = { Text(mensaje, fontSize = 15.sp) },
            confirmText = "Aceptar",
            onConfirm = { viewModel.dismissDialogoError() },
            showCancel = false
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Resumen de transferencia") },
                navigationIcon = { CargaTransferenciaBackButton(onBack) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Card(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                // The total is the plain sum of cantidad over all items. Items with cantidad 2 and
                // 3 give 5, and an empty list gives 0.
                ResumenCardContent(
                    uiState.origen,
                    uiState.destino,
                    uiState.items,
                    uiState.items.sumOf { it.cantidad },
                    fecha
                )
            }
            // weight(1f) gives the table the height left between the card and the button, so the
            // button stays on screen below a long list.
            LazyColumn(modifier = Modifier.weight(1f), content = ResumenTableItems(uiState.items, uiStateState))
            // Disabled for an empty list and while enviando is true, so a second tap cannot start
            // another send during one in progress.
            Button(
                onClick = { viewModel.enviarTransferencia() },
                enabled = uiState.items.isNotEmpty() && !uiState.enviando,
                modifier = Modifier.fillMaxWidth().padding(12.dp).height(56.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                // The spinner replaces the label while sending. The button keeps its fixed 56dp
                // height, so the layout does not jump.
                if (uiState.enviando) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = MaterialTheme.colorScheme.onPrimary)
                } else {
                    Text("Enviar transferencia", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/** Fila de la tabla del resumen: producto, stock de origen (si se muestra) y cantidad en unidades. */
@Composable
internal fun TablaFila(item: TransferenciaItemEntity, mostrarStock: Boolean, index: Int) {
    // Rows alternate by index: 0, 2 and 4 get rowEven, and 1, 3 and 5 get rowOdd.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (index % 2 == 0) rowEven else rowOdd)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the name and code take the remaining width. The name is cut to one line
        // with an ellipsis, so long names do not push stock and quantity off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(item.sProducto, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(item.sCodProducto, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // When mostrarStock is false the stock text is left out entirely, and the quantity sits
        // right after the product column.
        if (mostrarStock) {
            Text(
                "Stock: ${formatNumber(item.rStockOrigen)}",
                modifier = Modifier.padding(horizontal = 8.dp),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // The quantity goes through the same formatNumber as the stock.
        Text(formatNumber(item.cantidad), fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
