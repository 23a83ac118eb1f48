@file:JvmName("InventarioThemeKt")

package com.rallenix.controlar.inventario.ui.theme

import androidx.compose.runtime.Composable
import com.rallenix.controlar.ui.theme.ControlarTheme

@Composable
fun InventarioTheme(content: @Composable () -> Unit) {
    ControlarTheme(content = content)
}
