/*
 * Shows the history of sent inventories and lets the user open, reload or delete one entry.
 * HistorialInventarioScreen reads everything from the view model's uiState and asks it to load the
 * history once when the screen first appears. It then shows either an empty message or a list of
 * HistorialCard rows. Tapping a row does not open anything directly; it calls
 * mostrarDetalleHistorial, and HistorialDetalleDialog appears only while
 * uiState.mostrarDetalleHistorial holds an entry. The dialog's buttons call back into the view
 * model. The card and the dialog share one date formatter, so both show the same timestamp text.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.ui.components.ControlarDialog
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.ListItemCard
import com.rallenix.controlar.ui.components.ListSectionHeader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One formatter is shared by the card and the dialog. The locale is read once, when this file's
 * top-level values are initialized, so a later change to the device locale does not affect it.
 * fecha is passed to Date(Long), so it is treated as milliseconds since the epoch.
 */
private val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())

@Composable
fun HistorialInventarioScreen(
    viewModel: InventarioViewModel,
    onBack: () -> Unit
) {
    // Each new uiState emission recomposes the screen, and with it the header count, the list and
    // the dialog.
    val uiState by viewModel.uiState.collectAsState()
    // Only extra.success is used. It is passed down so that the card and the dialog colour a
    // successful send the same way.
    val extra = InventarioTheme.extraColors

    // With Unit as the key, this effect runs once each time the screen enters composition, not on
    // recomposition. Leaving the screen and coming back triggers another load.
    LaunchedEffect(Unit) {
        viewModel.cargarHistorial()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Historial") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Volver"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The count is the list size, so the header reads 0 while the history is empty or not
            // yet loaded.
            ListSectionHeader(
                text = "Inventarios enviados",
                count = uiState.historial.size
            )

            // An empty list replaces the LazyColumn with a centred message. No loading state is
            // distinguished from a truly empty history.
            if (uiState.historial.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    EmptyListMessage(
                        text = "Aun no se envio ningun inventario.",
                        icon = Icons.Outlined.History
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The position from itemsIndexed is handed on to ListItemCard as index. The
                    // click only asks the view model to show the detail; the dialog follows from
                    // the state change.
                    itemsIndexed(uiState.historial) { index, historial ->
                        HistorialCard(
                            historial = historial,
                            index = index,
                            successColor = extra.success,
                            onClick = { viewModel.mostrarDetalleHistorial(historial) }
                        )
                    }
                }
            }
        }
    }

    // The dialog is drawn outside the Scaffold and stays on screen until the view model clears
    // mostrarDetalleHistorial. Each callback captures the entry currently shown, so reload and
    // delete act on that entry and not on whatever row was tapped last.
    uiState.mostrarDetalleHistorial?.let { item ->
        HistorialDetalleDialog(
            historial = item,
            successColor = extra.success,
            onDismiss = { viewModel.dismissDetalleHistorial() },
            onRecargar = { viewModel.recargarHistorial(item) },
            onEliminar = { viewModel.eliminarHistorial(item) }
        )
    }
}

@Composable
private fun HistorialCard(
    historial: HistorialInventarioEntity,
    index: Int,
    successColor: Color,
    onClick: () -> Unit
) {
    // exito decides colour, label and icon together. true gives the success colour, "Enviado" and
    // CheckCircle. false gives the theme error colour, "Error" and the Error icon.
    val statusColor = if (historial.exito) successColor else MaterialTheme.colorScheme.error
    val statusText = if (historial.exito) "Enviado" else "Error"
    val statusIcon = if (historial.exito) Icons.Filled.CheckCircle else Icons.Filled.Error

    ListItemCard(
        index = index,
        onClick = onClick
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = historial.nombreDeposito,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Pluralization adds "s" whenever the total is not exactly 1. For example, 1 gives "1
            // producto", while 0 and 3 give "0 productos" and "3 productos".
            Text(
                text = "${dateFormat.format(Date(historial.fecha))} · ${historial.totalProductos} producto${if (historial.totalProductos != 1) "s" else ""}",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // The badge background uses the status colour at 15% alpha, while the icon and text below
        // use it at full strength, so they stand out against their own tint.
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = statusColor.copy(alpha = 0.15f)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The icon has no content description because the Text beside it already states
                // the status.
                Icon(
                    imageVector = statusIcon,
                    contentDescription = null,
                    tint = statusColor,
                    modifier = Modifier.size(14.dp)
                )
                Text(
                    text = statusText,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    color = statusColor
                )
            }
        }
    }
}

@Composable
private fun HistorialDetalleDialog(
    historial: HistorialInventarioEntity,
    successColor: Color,
    onDismiss: () -> Unit,
    onRecargar: () -> Unit,
    onEliminar: () -> Unit
) {
    val statusColor = if (historial.exito) successColor else MaterialTheme.colorScheme.error

    // Confirm runs onRecargar. Both the Cerrar button (onCancel) and an outside dismissal
    // (onDismiss) call the same onDismiss.
    ControlarDialog(
        onDismiss = onDismiss,
        title = {
            Text(
                text = historial.nombreDeposito,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF212121)
            )
        },
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // This is the same date and product-count line as the card, built the same way,
                // only in a larger font.
                Text(
                    text = "${dateFormat.format(Date(historial.fecha))} · ${historial.totalProductos} producto${if (historial.totalProductos != 1) "s" else ""}",
                    fontSize = 13.sp,
                    color = Color(0xFF616161)
                )
                Text(
                    text = if (historial.exito) "Resultado: Enviado correctamente" else "Resultado: Error",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = statusColor
                )
                // mensaje is shown as stored, with no length limit, so a long message grows the
                // dialog.
                Text(
                    text = historial.mensaje,
                    fontSize = 13.sp,
                    color = Color(0xFF424242)
                )

                HorizontalDivider(color = Color(0xFFE0E0E0))

                // This text only warns the user. Whether current products are actually cleared
                // depends on recargarHistorial in the view model.
                Text(
                    text = "Al recargar se limpiaran los productos que tengas cargados actualmente y se cargaran los de este envio.",
                    fontSize = 12.sp,
                    color = Color(0xFF9E9E9E)
                )

                // Delete runs immediately on tap, with no second confirmation here. Whether the
                // dialog then closes depends on the view model clearing mostrarDetalleHistorial.
                TextButton(
                    onClick = onEliminar,
                    modifier = Modifier.align(Alignment.Start)
                ) {
                    Text(
                        text = "Eliminar",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
        },
        confirmText = "Recargar items",
        dismissText = "Cerrar",
        confirmColor = MaterialTheme.colorScheme.primary,
        onConfirm = onRecargar,
        onCancel = onDismiss
    )
}
