/*
 * Renders one transfer item as a card inside ListItemCard, with the product name, code and
 * optional EAN on the left and a quantity badge on the right. When mostrarStock is set, it
 * compares the quantity with the origin stock and turns the badge and stock line to the faltante
 * color if the quantity is higher. When unidadesPorBulto is above 1 and the quantity is positive,
 * a second badge splits the quantity into whole packs plus loose units. Every number shown goes
 * through the local formatQty.
 */
package com.rallenix.controlar.transferencia.ui.components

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

import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity
import com.rallenix.controlar.ui.components.ListItemCard

/**
 * Tarjeta de item en una transferencia.
 * - @param mostrarStock  true muestra el stock de origen (rStockOrigen).
 * - El warning de "supera el stock" aplica solo cuando mostrarStock = true.
 */
@Composable
fun ItemTransferenciaCard(
    item: TransferenciaItemEntity,
    mostrarStock: Boolean,
    unidadesPorBulto: Double = 1.0,
    index: Int = 0,
    onClick: (() -> Unit)? = null
) {
    // Whole values print without decimals (5.0 gives "5") and anything else gets three decimals
    // (2.5 gives "2.500"); String.format uses the default locale, so the separator may be a comma.
    fun formatQty(v: Double): String {
        val l = v.toLong(); return if (v == l.toDouble()) l.toString() else "%.3f".format(v)
    }

    // The default of 1.0, or anything below it, hides the pack badge, which also keeps the
    // division further down from ever using zero or a negative divisor.
    val tieneBulto      = unidadesPorBulto > 1.0
    // Equal quantity is not excess: cantidad 10 with rStockOrigen 10 gives false, while 11 gives
    // true; with mostrarStock false it is always false.
    val superaStock     = mostrarStock && item.cantidad > item.rStockOrigen
    // One color drives both the quantity badge and the pack badge, so an excess recolors both at
    // once.
    val colorBadge      = if (superaStock) InventarioTheme.extraColors.faltante
                          else MaterialTheme.colorScheme.primary

    ListItemCard(index = index, onClick = onClick) {
        // ── Columna izquierda: nombre, código, stock origen (si corresponde) ──
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text       = item.sProducto,
                color      = MaterialTheme.colorScheme.onSurface,
                fontSize   = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow   = TextOverflow.Ellipsis,
                maxLines   = 2
            )
            Text(
                text     = buildString {
                    append(item.sCodProducto)
                    // The EAN is appended after " | " only when it is neither null nor blank, so
                    // an item without one shows just the product code.
                    if (!item.sEAN.isNullOrBlank()) append(" | ${item.sEAN}")
                },
                color    = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The warning suffix and the faltante color on this line follow superaStock, so they
            // only ever appear together with the stock line itself.
            if (mostrarStock) {
                Text(
                    text     = "Stock origen: ${formatQty(item.rStockOrigen)}" +
                               if (superaStock) "  (supera el stock)" else "",
                    color    = if (superaStock) InventarioTheme.extraColors.faltante
                               else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }

        Spacer(Modifier.width(8.dp))

        // ── Columna derecha: cantidad con formato bulto ────────────────────────
        Column(
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.End
        ) {
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = colorBadge
            ) {
                Text(
                    text       = formatQty(item.cantidad),
                    modifier   = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                    color      = Color.White,
                    fontSize   = 16.sp,
                    fontWeight = FontWeight.Bold,
                    // Dígitos tabulares para que las cantidades queden alineadas
                    style      = LocalTextStyle.current.copy(fontFeatureSettings = "tnum")
                )
            }
            // Badge bulto: "📦 2+5" o solo "📦 5"
            if (tieneBulto && item.cantidad > 0) {
                // The pack count is truncated, not rounded: cantidad 17 with unidadesPorBulto 12
                // gives 1 pack and 5 loose units, shown as "📦 1+5".
                val bultos  = (item.cantidad / unidadesPorBulto).toInt()
                // Double remainder keeps fractions, so 12.5 with packs of 12 leaves 0.5, shown as
                // "+0.500"; an exact multiple such as 24 leaves 0 and the text is just "📦 2".
                val sueltas = item.cantidad % unidadesPorBulto
                val badgeTxt = "📦 $bultos" + if (sueltas > 0) "+${formatQty(sueltas)}" else ""
                // The pack badge reuses the main badge color at 15% alpha as background and at
                // full strength for its text.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = colorBadge.copy(alpha = 0.15f)
                ) {
                    Text(
                        text       = badgeTxt,
                        modifier   = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color      = colorBadge,
                        fontSize   = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}
