/*
 * Builds a navigation-icon composable that shows a back arrow and runs onBack when pressed.
 */
package com.rallenix.controlar.configuracion

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal fun editarImpresoraBackButton(onBack: () -> Unit): @Composable () -> Unit = {
    IconButton(onClick = onBack) {
        // With a null content description, screen readers get no label for this button.
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
}
