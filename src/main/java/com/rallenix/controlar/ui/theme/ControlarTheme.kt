/*
 * Sets up the app's look: a fixed palette, a light Material 3 color scheme built from it, and two
 * composition locals that carry extra color sets. ControlarTheme wraps content. It first tints the
 * host Activity's status bar, then provides new ToolColors and ControlarExtraColors instances
 * before applying MaterialTheme. Composables inside read those sets through the getters on the
 * ControlarTheme object. Outside the wrapper, these getters fall back to the locals' default
 * instances.
 */
package com.rallenix.controlar.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

val PosberryAzul = Color(0xFF8581BC)
val PosberryNaranja = Color(0xFFEB6608)
val PosberryRojo = Color(0xFFE53212)
val PosberryGrisClaro = Color(0xFFD8D2CF)
val PosberryGrisMedio = Color(0xFF83746C)
val PosberryGrisOscuro = Color(0xFF564A44)
val PosberryLila = Color(0xFFA5A4D2)
val PosberryLilaClaro = Color(0xFFD2D5EC)
val PosberryGrisPerla = Color(0xFFECECEC)
val PosberryNaranjaFuerte = Color(0xFFF2933F)
val PosberryDurazno = Color(0xFFFBD6B7)
val PosberryGrisCafe = Color(0xFF9A918C)
val PosberryNaranjaSuave = Color(0xFFEF8050)
val PosberryPiel = Color(0xFFF8C4AF)
val PosberryOliva = Color(0xFF6D5F58)
val PosberryNaranjaVivo = Color(0xFFE74E0F)

/**
 * Static locals fit values that are provided once at the theme root and never change afterwards.
 */
val LocalToolColors = staticCompositionLocalOf { ToolColors() }

val LocalControlarExtraColors = staticCompositionLocalOf { ControlarExtraColors() }

private val ControlarColorScheme = lightColorScheme(
    primary = PosberryAzul,
    onPrimary = Color.White,

    secondary = PosberryNaranja,
    onSecondary = Color.White,

    tertiary = PosberryRojo,
    onTertiary = Color.White,

    background = Color(0xFFF8FAFC),
    onBackground = Color(0xFF1E1E1E),

    surface = Color.White,
    onSurface = Color(0xFF1E1E1E),
    surfaceVariant = PosberryGrisPerla,
    onSurfaceVariant = PosberryGrisMedio,

    // Estados de error
    error = PosberryRojo,
    onError = Color.White,

    outline = PosberryGrisClaro,
)

@Composable
fun ControlarTheme(content: @Composable () -> Unit) {
    val view = LocalView.current
    // Skipped in the layout preview, where the view has no real Activity window to tint.
    if (!view.isInEditMode) {
        SideEffect {
            // If the view's context is not an Activity, nothing is tinted.
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            window.statusBarColor = PosberryAzul.toArgb()
            // False gives light status bar icons, readable on the colored bar.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
        }
    }
    CompositionLocalProvider(
        LocalToolColors provides ToolColors(),
        LocalControlarExtraColors provides ControlarExtraColors()
    ) {
        MaterialTheme(
            colorScheme = ControlarColorScheme,
            content = content
        )
    }
}

object ControlarTheme {
    val toolColors: ToolColors
        @Composable get() = LocalToolColors.current

    val extraColors: ControlarExtraColors
        @Composable get() = LocalControlarExtraColors.current
}
