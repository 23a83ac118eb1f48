/*
 * Renders one already-counted product as a list row inside ListItemCard. The left column holds the
 * name, the code with its EAN and, outside blind mode, system stock and the difference. The right
 * column holds a badge with the physical count and, when packages hold more than one unit, a
 * packages-plus-loose breakdown. One badge color is chosen from the sign of the difference and
 * shared by both badges. The stock-line text instead takes its color from the theme's extra
 * colors.
 */
package com.rallenix.controlar.inventario.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.Globales
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.ui.components.ListItemCard

/**
 * Card de un producto ya contado.
 * Muestra: nombre, código, EAN, stock sistema, conteo con badge de color.
 */
@Composable
fun ProductoConteoCard(
    conteo: ConteoInventarioEntity,
    inventarioCiego: Boolean,
    unidadesPorBulto: Double = 1.0,
    index: Int = 0,
    onClick: (() -> Unit)? = null
) {
    // Entero sin decimales; en otro caso, cuatro decimales
    fun formatQty(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString()
        else "%.4f".format(v)

    // The default of 1.0 unit per package means callers that pass nothing never get the package
    // breakdown.
    val tieneBulto = unidadesPorBulto > 1.0
    val extrasColors = InventarioTheme.extraColors

    val conteoFisico = conteo.conteoFisico
    // When the SAP check is true, system stock is treated as 0.0, so the difference equals the
    // count and any positive count reads as surplus.
    val stockSistema = if (Globales.esEmpresaSAP()) 0.0 else conteo.rStockSistema
    // In blind inventory the difference stays null, so no comparison is colored or printed.
    val diferencia = if (!inventarioCiego) conteoFisico - stockSistema else null

    // For stock 10, a count of 10 gives 0 (green), 12 gives +2 (amber) and 8 gives -2 (red). Blind
    // mode always uses the primary color.
    val badgeColor: Color = when {
        inventarioCiego -> MaterialTheme.colorScheme.primary
        diferencia == 0.0 -> Color(0xFF4CAF50)
        diferencia != null && diferencia > 0 -> Color(0xFFF59E0B)
        diferencia != null && diferencia < 0 -> Color(0xFFE53935)
        else -> MaterialTheme.colorScheme.primary
    }

    // sEAN2 is used only when sEAN is null. A blank sEAN is kept and then hidden by the blank
    // check below.
    val eanDisplay = conteo.sEAN ?: conteo.sEAN2

    ListItemCard(index = index, onClick = onClick) {
        // Columna izquierda: nombre + código + EAN
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = conteo.sProducto,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Text(
                text = buildString {
                    append(conteo.sCodProducto)
                    // The separator is added only with a non-blank EAN, so a product without one
                    // shows just its code.
                    if (!eanDisplay.isNullOrBlank()) append(" | $eanDisplay")
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            if (!inventarioCiego) {
                val stockStr = "Stock: ${formatQty(stockSistema)}"
                val difText = if (diferencia != null) {
                    // Negative values already carry a minus sign from formatQty, so only positive
                    // ones get '+'. A zero difference prints as "Dif: 0".
                    val symbol = if (diferencia > 0) "+" else ""
                    "  Dif: $symbol${formatQty(diferencia)}"
                } else ""
                Text(
                    text = stockStr + difText,
                    color = when {
                        // Both null and zero fall back to the neutral color. The non-null check
                        // short-circuits, so the comparisons below never see null.
                        diferencia == null || diferencia == 0.0 -> MaterialTheme.colorScheme.onSurfaceVariant
                        diferencia > 0 -> extrasColors.sobrante
                        else -> extrasColors.faltante
                    },
                    fontSize = 12.sp
                )
            }
        }

        Spacer(Modifier.width(8.dp))

        // Badge con el conteo
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = badgeColor
            ) {
                // The "tnum" feature requests tabular digits, so counts of different values keep
                // equal digit widths across rows.
                Text(
                    text = formatQty(conteoFisico),
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    style = LocalTextStyle.current.copy(
                        fontFeatureSettings = "tnum"
                    )
                )
            }
            // Zero or negative counts skip the breakdown, even when packages are configured.
            if (tieneBulto && conteoFisico > 0) {
                // With 27 units and 12 per package, 27 / 12 = 2.25 truncates to 2 packages, and 27
                // % 12 leaves 3 loose units, giving "📦 2+3". An exact multiple such as 24 shows
                // only "📦 2".
                val bultos = (conteoFisico / unidadesPorBulto).toInt()
                val sueltas = conteoFisico % unidadesPorBulto
                val sueltasStr = if (sueltas > 0) "+${formatQty(sueltas)}" else ""
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = badgeColor.copy(alpha = 0.15f)
                ) {
                    Text(
                        text = "📦 ${bultos}${sueltasStr}",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = badgeColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}
