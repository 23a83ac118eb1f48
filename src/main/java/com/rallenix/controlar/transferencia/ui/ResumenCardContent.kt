/*
 * Renders the body of the transfer summary card as four text lines: origin, destination, product
 * count with total units, and date. The caller passes in the unit total and the date string
 * already computed, so this function only displays them.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/** Contenido de la tarjeta de resumen (origen, destino, productos, unidades, fecha). */
@Composable
internal fun ResumenCardContent(
    origen: DepositoInventario?,
    destino: DepositoInventario?,
    items: List<TransferenciaItemEntity>,
    totalUnidades: Double,
    fechaFormateada: String
) {
    // Full-width column with 16dp padding and a 4dp gap between the lines.
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A null deposit shows "-" in place of its description, so a missing origin reads "Origen:
        // -".
        Text("Origen: ${origen?.sDescripcion ?: "-"}",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
        Text("Destino: ${destino?.sDescripcion ?: "-"}",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
        // Productos counts list entries, not units, so an empty list shows 0 next to whatever
        // total the caller passed.
        Text("Productos: ${items.size}  ·  Unidades: ${formatNumber(totalUnidades)}",
            color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
        // The onSurfaceVariant color sets the date apart from the onSurface lines above.
        Text("Fecha: $fechaFormateada",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
    }
}
