/*
 * Stacks a product name over a smaller, muted line of codes.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * Nombre del producto y, debajo, su código y el código de barras si lo tiene.
 */
@Composable
fun ProductInfoRow(
    nombre: String,
    codigoProducto: String,
    codigoBarra: String?,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // Long names are cut to one line with an ellipsis.
        Text(nombre, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // isNullOrBlank treats null and whitespace-only barcodes alike. Code A1 with barcode 779
        // gives "Cod: A1 · 779"; with a null or blank barcode it gives just "Cod: A1".
        Text(
            text = if (codigoBarra.isNullOrBlank()) "Cod: $codigoProducto" else "Cod: $codigoProducto \u00b7 $codigoBarra",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
    }
}
