package com.rallenix.controlar.transferencia.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.rallenix.controlar.inventario.SnackbarTipo
import com.rallenix.controlar.transferencia.TransferenciaUiState
import com.rallenix.controlar.ui.theme.ControlarExtraColors

/**
 * Snackbar contextual al resultado de una operación:
 * `extraColors.success` para operaciones exitosas, `error` de Material para
 * fallos y `secondary` en el resto de los casos.
 */
@Composable
internal fun CargaTransferenciaSnackbar(
    data: SnackbarData,
    extraColors: ControlarExtraColors,
    uiState: State<TransferenciaUiState>
) {
    // The color follows the current uiState snackbar, not data; if snackbar is null or cleared
    // while the message shows, it falls back to secondary.
    val containerColor = when (uiState.value.snackbar?.tipo) {
        SnackbarTipo.EXITO -> extraColors.success
        SnackbarTipo.ERROR -> MaterialTheme.colorScheme.error
        else               -> MaterialTheme.colorScheme.secondary
    }
    Snackbar(
        snackbarData = data,
        containerColor = containerColor,
        // Texto en onPrimary sobre cualquiera de los fondos.
        contentColor = MaterialTheme.colorScheme.onPrimary
    )
}
