/*
 * Draws each snackbar with a background color picked from the snackbar type in the current UI
 * state, not from the SnackbarData passed in. The extra theme colors supply the success shade, and
 * the text color stays onPrimary for every type.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.transferencia.TransferenciaUiState
import com.rallenix.controlar.ui.theme.ControlarExtraColors

/** Contenido del Snackbar (la lambda del SnackbarHost); el color depende del tipo de snackbar. */
internal class SnackbarContent(
    private val extraColors: ControlarExtraColors,
    private val uiState: State<TransferenciaUiState>,
) {
    @Composable
    operator fun invoke(data: SnackbarData) {
        // The state is read when the snackbar draws, so the color follows whatever snackbar the
        // state holds at that moment. A null snackbar, or any type other than EXITO or ERROR, gets
        // the secondary color.
        val tipo = uiState.value.snackbar?.tipo
        val containerColor = when (tipo) {
            SnackbarTipo.EXITO -> extraColors.success
            SnackbarTipo.ERROR -> MaterialTheme.colorScheme.error
            else -> MaterialTheme.colorScheme.secondary
        }
        Snackbar(
            snackbarData = data,
            containerColor = containerColor,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        )
    }
}
