/*
 * Draws one deposit as a list card. The description is in semibold, "Depósito" and the id sit
 * beneath it, and a warning-tinted badge is added only when tienePendiente is true. index and
 * onClick pass straight through to ListItemCard. The card keeps no state of its own, so the badge
 * follows whatever the caller passes on each recomposition.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.ui.components.ListItemCard

/**
 * Fila de un depósito en la selección: nombre y número; si tiene conteos guardados sin enviar,
 * la marca "En progreso".
 */
@Composable
fun DepositoCard(
    deposito: DepositoInventario,
    tienePendiente: Boolean,
    index: Int,
    onClick: () -> Unit
) {
    val extraColors = InventarioTheme.extraColors
    ListItemCard(index = index, onClick = onClick) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = deposito.sDescripcion,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Shows idDeposito, not sDescripcion, so two deposits with the same description can
            // still be told apart.
            Text(
                text = "Depósito ${deposito.idDeposito}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
        if (tienePendiente) {
            // The warning color at 15% alpha tints only the badge background. The full theme
            // colors are passed on to EnProgresoLabel.
            Surface(shape = RoundedCornerShape(10.dp), color = extraColors.warning.copy(alpha = 0.15f)) {
                EnProgresoLabel(extraColors)
            }
        }
    }
}
