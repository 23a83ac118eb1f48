/*
 * Holds one Compose color per tool, each defaulting to a palette constant so callers override only
 * the colors they name.
 */
package com.rallenix.controlar.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Being a data class, copy() can change one tool's color while keeping the rest.
 */
data class ToolColors(
    val inventario: Color = PosberryAzul,
    val controlarStock: Color = PosberryNaranja,
    val precios: Color = PosberryNaranjaSuave,
    val etiquetas: Color = PosberryDurazno,
    val codigoDeBarras: Color = PosberryGrisOscuro,
    val controlMercaderia: Color = PosberryNaranjaFuerte,
    val productos: Color = PosberryLila,
    val transferencia: Color = PosberryGrisMedio
)
