package com.rallenix.controlar.herramientas

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Indicador de carga o icono de sincronización del botón de sync. */
internal class SyncIndicatorContent(
    private val isSyncing: MutableState<Boolean> // Indicador de carga
) {
    @Composable
    operator fun invoke() {
        // Reading the state here makes this recompose when OnSyncClick flips the same flag,
        // swapping spinner and icon.
        if (isSyncing.value) {
            // Mostrar CircularProgressIndicator mientras sincroniza.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            // Icono de refresh en estado normal.
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "Sincronizar",
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}
