/*
 * Renders a back-arrow icon button that passes its click straight to the onBack callback given at
 * construction. Callers use the instance like a composable function through invoke.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Botón "volver" de la pantalla de selección de depósitos. */
internal class BackButton(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The fixed 48dp size sets the touch target no matter how large the icon itself draws.
        IconButton(
            onClick = onBack,
            modifier = Modifier.size(48.dp),
        ) {
            // The auto-mirrored arrow flips direction in right-to-left layouts, and
            // contentDescription gives screen readers a label.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Volver",
                tint = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}
