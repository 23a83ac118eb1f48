/*
 * Provides the top bar's two action buttons. One launches the camera. The other navigates to the
 * resumen and is enabled only while the UI state holds at least one conteo. The enabled flag and
 * the save icon's tint both read uiState, so they change together when counts are added or
 * cleared.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.rallenix.controlar.inventario.InventarioUiState

internal class TopBarActions(
    private val onLaunchCamera: () -> Unit,
    private val onNavigateToResumen: () -> Unit,
    private val uiState: State<InventarioUiState>,
) {

    @Composable
    fun invoke(topAppBar: RowScope) {
        IconButton(
            onClick = onLaunchCamera,
            content = {
                Icon(
                    imageVector = Icons.Filled.CameraAlt,
                    contentDescription = null,
                )
            },
        )

        // With an empty conteos list the button is disabled, so onNavigateToResumen cannot fire
        // without counts.
        IconButton(
            onClick = onNavigateToResumen,
            enabled = uiState.value.conteos.isNotEmpty(),
        ) {
            Icon(
                imageVector = Icons.Filled.Save,
                contentDescription = "Guardar inventario",
                tint = if (uiState.value.conteos.isNotEmpty())
                    MaterialTheme.colorScheme.onPrimary
                else
                    MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.4f),
            )
        }
    }
}
