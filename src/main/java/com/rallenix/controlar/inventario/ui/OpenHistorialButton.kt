/*
 * Shows an icon button with the history icon that runs the caller's onOpenHistorial callback when
 * tapped, with the icon tinted in the theme's onSurface colour.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.OpenHistorialButton(onOpenHistorial: () -> Unit) {
    IconButton(onClick = onOpenHistorial) {
        Icon(
            imageVector = Icons.Default.History,
            contentDescription = "Ver historial de inventarios",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
