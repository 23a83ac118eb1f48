/*
 * Draws a back-arrow icon button that calls onBack when tapped, tinted with the theme's onSurface
 * color.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BackButton(onBack: () -> Unit) {
    // The button is fixed at 48 dp square, whatever the icon's own size.
    IconButton(onClick = onBack, modifier = Modifier.size(48.dp)) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Volver",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
