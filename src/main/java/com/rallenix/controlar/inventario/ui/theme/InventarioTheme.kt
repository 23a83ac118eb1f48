/*
 * Wraps inventory screens in the shared app theme and exposes the extra colors that theme provides
 * through a composition local.
 */
package com.rallenix.controlar.inventario.ui.theme

import androidx.compose.runtime.Composable
import com.rallenix.controlar.ui.theme.ControlarExtraColors
import com.rallenix.controlar.ui.theme.ControlarTheme
import com.rallenix.controlar.ui.theme.LocalControlarExtraColors

object InventarioTheme {
    val extraColors: ControlarExtraColors
        /**
         * Read from the current composition on each access.
         */
        @Composable get() = LocalControlarExtraColors.current
}

@Composable
fun InventarioTheme(content: @Composable () -> Unit) {
    ControlarTheme(content = content)
}
