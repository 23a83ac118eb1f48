/*
 * Back icon button: a click calls the supplied onBack directly, and the arrow icon is the
 * auto-mirrored one, so it flips in right-to-left layouts.
 */
package com.rallenix.controlar.precios

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class PreciosBackIconButton(
    private val onBack: () -> Unit
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        IconButton(onClick = onBack) {
            // The contentDescription is the label screen readers announce for this button.
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Volver")
        }
    }
}
