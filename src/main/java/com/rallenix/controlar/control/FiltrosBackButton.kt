/*
 * Back button: an icon button that shows ControlScreenComposables.VolverIcon and calls onBack when
 * tapped.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FiltrosBackButton(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBack,
            modifier = Modifier.size(48.dp),
            content = ControlScreenComposables.VolverIcon
        )
    }
}
