/*
 * Renders one row of the depósito picker for a given index: it looks up the depósito, shows its
 * description inside a ListItemCard, and adds an "En progreso" badge when its id is among
 * pendientesIds. A row counts as selected when its id equals seleccionadoId, which makes the text
 * primary-colored and bold instead of onSurface and semibold. Tapping the card hands the depósito
 * to onSeleccionar. The class keeps no state of its own, so a changed selection or pending list
 * only shows when a new instance is built with the new values.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.ui.components.ListItemCard
import com.rallenix.controlar.ui.theme.ControlarExtraColors

public class DepositoPickerRowContent(
    private val items: List<DepositoInventario>,
    private val seleccionadoId: String,
    private val onSeleccionar: Function1<DepositoInventario, Unit>,
    private val pendientesIds: List<String>,
    private val extraColors: ControlarExtraColors,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, since the depósito is read straight from the list by
        // position.
        val item = items.get(index)
        // For example, with seleccionadoId "7", only a row whose item.id is "7" gets the selected
        // styling.
        val isSelected = (item.id == seleccionadoId)
        // The click lambda captures this row's item, so each card reports its own depósito.
        ListItemCard(
            index,
            onClick = {
                onSeleccionar.invoke(item)
            },
        ) {
            Text(
                text = item.sDescripcion,
                modifier = Modifier.weight(weight = 1f),
                color = if (isSelected) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold,
            )
            // Badge for depósitos that already have a transfer in progress
            if (item.id in pendientesIds) {
                // The badge fill uses the warning color at 15% alpha, and its outline uses the
                // full warning color.
                Surface(
                    shape = MaterialTheme.shapes.extraSmall,
                    color = extraColors.warning.copy(alpha = 0.15f),
                    border = BorderStroke(width = 1.dp, color = extraColors.warning),
                ) {
                    Text(
                        text = "En progreso",
                        color = extraColors.warning,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    )
                }
            }
        }
    }
}
