/*
 * Holds extra colors beyond the Material scheme. Three defaults come from the palette in
 * ControlarTheme.kt, and sobrante and sinDiferencia repeat the warning and success values.
 */
package com.rallenix.controlar.ui.theme

import androidx.compose.ui.graphics.Color

data class ControlarExtraColors(
    val success: Color = Color(0xFF059669),
    val warning: Color = Color(0xFFF59E0B),
    val muted: Color = PosberryGrisCafe,
    val border: Color = PosberryGrisPerla,
    val faltante: Color = PosberryRojo,
    val sobrante: Color = Color(0xFFF59E0B),
    val sinDiferencia: Color = Color(0xFF059669),
)
