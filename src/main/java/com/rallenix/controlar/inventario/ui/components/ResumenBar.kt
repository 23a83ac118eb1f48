/*
 * Shows a full-width summary row: the counted total always, and the depot total only when
 * inventarioCiego is false.
 */
package com.rallenix.controlar.inventario.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Barra con la cantidad de productos contados y, salvo en inventario ciego, la de productos del
 * depósito.
 */
@Composable
fun ResumenBar(totalConteos: Int, totalProductos: Int, inventarioCiego: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight of 1 gives this text all the width the depot text leaves free, so the depot
        // total sits at the right edge. When the depot text is hidden, this text fills the row.
        Text(
            text = "Contados: $totalConteos",
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        if (!inventarioCiego) {
            Text(
                text = "Productos en depósito: $totalProductos",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
        }
    }
}
