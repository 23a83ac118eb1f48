/*
 * A composable RowScope lambda that renders the top bar's three action buttons: print all, send
 * labels and printer settings. The first two read uiState on every recomposition. They are
 * disabled while the print list is empty or while their own operation runs, and during that
 * operation their icon is replaced by a small spinner. The settings button reads no state and only
 * calls onSettings.
 */
package com.rallenix.controlar.etiquetas

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class TopBarActions(
    private val onSettings: () -> Unit,
    private val viewModel: EtiquetasViewModel,
    private val uiState: State<EtiquetasUiState>,
    private val textColor: Color
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Imprimir todos
        IconButton(
            onClick = { viewModel.imprimirTodo() },
            enabled = uiState.value.productosEnLista.isNotEmpty() && !uiState.value.imprimiendo
        ) {
            // While printing, a spinner replaces the icon, and the enabled rule above blocks a
            // second print until imprimiendo clears.
            if (uiState.value.imprimiendo) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = textColor,
                    strokeWidth = 2.dp
                )
            } else {
                // The icon dims to 40% alpha when the list is empty, so it looks as disabled as
                // the button is.
                Icon(
                    imageVector = Icons.Filled.Print,
                    contentDescription = "Imprimir todo",
                    tint = if (uiState.value.productosEnLista.isNotEmpty()) textColor else textColor.copy(alpha = 0.4f)
                )
            }
        }
        // Enviar etiquetas
        IconButton(
            onClick = { viewModel.enviarEtiquetas() },
            enabled = uiState.value.productosEnLista.isNotEmpty() && !uiState.value.enviando
        ) {
            // This follows the print button but depends only on enviando, so a send can start
            // while a print is still running.
            if (uiState.value.enviando) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = textColor,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    imageVector = Icons.Filled.Save,
                    contentDescription = "Enviar etiquetas",
                    tint = if (uiState.value.productosEnLista.isNotEmpty()) textColor else textColor.copy(alpha = 0.4f)
                )
            }
        }
        // Settings
        IconButton(onClick = onSettings) {
            // Always enabled, because it reads no state, so it stays usable during printing or
            // sending.
            Icon(Icons.Filled.Settings, contentDescription = "Impresora")
        }
    }
}
