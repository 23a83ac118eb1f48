package com.rallenix.controlar.inventario.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class BackButton(
    private val onBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The click handler is owned by the caller and passed through as is.
        IconButton(onClick = onBack) {
        }
    }
}
