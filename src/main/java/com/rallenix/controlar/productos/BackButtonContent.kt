/*
 * Wraps a back callback as composable content that draws an arrow icon button.
 */
package com.rallenix.controlar.productos

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonContent(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    /**
     * Each tap calls onBack directly; the class holds no other state.
     */
    @Composable override fun invoke() { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Volver") } }
}
