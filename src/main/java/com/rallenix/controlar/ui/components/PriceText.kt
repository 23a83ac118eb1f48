/*
 * Renders a price as a single Text. Formatting is delegated to Globales.formatearMonedaDecimales,
 * and the caller supplies the styling.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.rallenix.controlar.Globales

/**
 * Precio con el símbolo de moneda y los decimales de la empresa.
 */
@Composable
fun PriceText(
    precio: Double,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    color: Color,
    modifier: Modifier = Modifier
) {
    // maxLines = 1 keeps the price on one line. With no overflow set, extra text is clipped.
    Text(Globales.formatearMonedaDecimales(precio), modifier, color = color, fontSize = fontSize, fontWeight = fontWeight, maxLines = 1)
}
