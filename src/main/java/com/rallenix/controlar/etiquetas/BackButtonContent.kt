/*
 * A composable lambda that draws a back-arrow icon button and runs the supplied onBack, unchanged,
 * when it is clicked.
 */
package com.rallenix.controlar.etiquetas

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonContent(
    private val onBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) {
            // AutoMirrored flips the arrow in right-to-left layouts, and the content description
            // is read out for accessibility.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
        }
    }
}
