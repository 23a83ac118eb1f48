/*
 * Shows the points of sale held in the view model's uiState and lets the user go on. The screen
 * reads only isLoading and puntosVenta and starts no loading itself, so the list has to be filled
 * elsewhere. Continuar is disabled while loading. The body shows a spinner, an empty message, or
 * one card per point of sale, checked in that order. formatearConexion turns the raw
 * last-connection text into a local date and time for each card.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PointOfSale
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.ListItemCard
import com.rallenix.controlar.ui.components.ListSectionHeader
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Antes de enviar el inventario: los puntos de venta de la sucursal con su última conexión y
 * versión, para verificar que todos hayan subido sus ventas.
 */
@Composable
fun PuntosVentaScreen(
    viewModel: InventarioViewModel,
    onBack: () -> Unit,
    onContinuar: () -> Unit
) {
    // collectAsState without an initial value requires uiState to be a StateFlow. Each new state
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Puntos de venta") },
                navigationIcon = { BackButton(onBack) }
            )
        },
        bottomBar = {
            Button(
                onClick = onContinuar,
                enabled = !uiState.isLoading,
                modifier = Modifier.fillMaxWidth().padding(12.dp).height(48.dp)
            ) {
                Text("Continuar")
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The header counts the list even while loading, so during a reload it shows the count
            // of whatever list is current.
            ListSectionHeader(text = "Puntos de venta de la sucursal", count = uiState.puntosVenta.size)
            // Loading wins over emptiness: an empty list shows the spinner rather than the empty
            // message while isLoading is true.
            when {
                uiState.isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                uiState.puntosVenta.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    EmptyListMessage("No se encontraron puntos de venta.", Icons.Outlined.PointOfSale)
                }
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    itemsIndexed(uiState.puntosVenta) { index, pv ->
                        ListItemCard(index = index) {
                            Column(modifier = Modifier.weight(1f)) {
                                // The instance name is added after a middle dot only when present.
                                // A null gives just "PV" and the id.
                                Text(
                                    text = "PV ${pv.idPV}" + (pv.sUltimaInstancia?.let { " · $it" } ?: ""),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // A missing version or OS shows as "-", so the line keeps the same
                                // shape for every point of sale.
                                Text(
                                    text = "Versión ${pv.sUltimaVersion ?: "-"} · ${pv.sUltimoSO ?: "-"}",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 12.sp
                                )
                            }
                            // A null last connection reads "Sin conexión". Any other value goes
                            // through formatearConexion.
                            Text(
                                text = pv.fUltimaConexion?.let { formatearConexion(it) } ?: "Sin conexión",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

// La última conexión llega en UTC ("2025-01-20T09:00:00.000Z") y se muestra en la hora local.
private fun formatearConexion(valor: String): String = try {
    // Parsing in UTC and formatting in the device's default zone shifts the hour. For example,
    // 09:00 in the input shows as 06:00 on a device set to UTC−3.
    val entrada = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    // take(19) keeps exactly the yyyy-MM-ddTHH:mm:ss part, so the milliseconds and the zone letter
    // never reach the parser. A shorter or differently shaped string fails to parse.
    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(entrada.parse(valor.take(19))!!)
} catch (_: Exception) {
    // Any failure, such as a ParseException on an unexpected format, shows the raw text instead of
    // dropping it.
    valor
}
