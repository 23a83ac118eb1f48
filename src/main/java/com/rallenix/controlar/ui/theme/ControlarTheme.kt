package com.rallenix.controlar.ui.theme

import androidx.compose.runtime.Composable

/**
 * These getters only work inside composition and return the nearest provided values of
 * LocalToolColors and LocalControlarExtraColors.
 */
object ControlarTheme {
    val toolColors: ToolColors
        @Composable get() = LocalToolColors.current

    val extraColors: ControlarExtraColors
        @Composable get() = LocalControlarExtraColors.current
}
