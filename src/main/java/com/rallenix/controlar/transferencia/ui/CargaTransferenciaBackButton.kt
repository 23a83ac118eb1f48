/*
 * Draws a back-arrow icon button for the top bar that calls the caller's onBack callback when
 * tapped.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Botón de navegación hacia atrás.
 */
@Composable
internal fun CargaTransferenciaBackButton(onBack: () -> Unit) {
    // The tap goes straight to onBack, so the caller decides what going back means.
    IconButton(onClick = onBack) {
        // Uses the same onPrimary tint as the camera and send icons, so all top-bar actions match.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Volver",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
}
