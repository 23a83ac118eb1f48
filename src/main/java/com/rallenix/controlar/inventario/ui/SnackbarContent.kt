/*
 * Draws a snackbar whose container color depends on the tipo of the snackbar currently held in the
 * inventory UI state, and always uses onPrimary for the content color. Because uiState is read
 * while composing, a change of snackbar state recomposes the snackbar with the matching color.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.rallenix.controlar.inventario.InventarioUiState
import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.ui.theme.ControlarExtraColors

internal class SnackbarContent(
    private val extraColors: ControlarExtraColors,
    private val uiState: State<InventarioUiState>,
) {

    @Composable
    fun invoke(data: SnackbarData) {
        val containerColor = when (uiState.value.snackbar?.tipo) {
            SnackbarTipo.EXITO -> extraColors.success
            SnackbarTipo.ERROR -> MaterialTheme.colorScheme.error
            SnackbarTipo.INFO -> MaterialTheme.colorScheme.secondary
            // With no snackbar in the state, the secondary color is used, the same as for INFO.
            null -> MaterialTheme.colorScheme.secondary
        }
        Snackbar(
            snackbarData = data,
            containerColor = containerColor,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        )
    }
}
