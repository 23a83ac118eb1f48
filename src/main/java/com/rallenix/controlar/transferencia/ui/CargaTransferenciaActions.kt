package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.rallenix.controlar.transferencia.TransferenciaUiState

/**
 * Acciones del TopAppBar: botón de cámara y botón de envío que navega al
 * resumen. El botón de envío se deshabilita mientras la lista de items
 * está vacía.
 */
@Composable
internal fun RowScope.CargaTransferenciaActions(
    onLaunchCamera: () -> Unit,
    onNavigateToResumen: () -> Unit,
    uiState: State<TransferenciaUiState>
) {
    // The camera button is always enabled, whatever the state.
    IconButton(onClick = onLaunchCamera) {
        Icon(
            Icons.Filled.QrCodeScanner,
            contentDescription = "Escanear con cámara",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
    // Both enabled and the tint below check items.isNotEmpty(); change them together or a disabled
    // button will look active.
    IconButton(
        onClick = onNavigateToResumen,
        enabled = uiState.value.items.isNotEmpty()
    ) {
        Icon(
            Icons.AutoMirrored.Filled.Send,
            contentDescription = "Enviar transferencia",
            // onPrimary cuando está activo; al 40% cuando se deshabilita.
            tint = if (uiState.value.items.isNotEmpty()) MaterialTheme.colorScheme.onPrimary
                   else MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.4f)
        )
    }
}
