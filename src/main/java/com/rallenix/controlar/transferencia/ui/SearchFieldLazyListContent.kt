/*
 * Builds the rows of a product suggestion dropdown as a lazy-list content block, showing each
 * stock item's name with its code and EAN beneath. Tapping a row passes that item to the caller's
 * callback and then sets the shared dismissed flag, so the list can close.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.data.ProductoStock

/**
 * Returns a builder lambda rather than emitting items directly, so the caller runs it inside its
 * own lazy list scope; each sCodProducto must be unique because lazy list keys must be.
 */
internal fun SearchFieldLazyListContent(
    sugerencias: List<ProductoStock>,
    onSugerenciaClick: (ProductoStock) -> Unit,
    dismissed: MutableState<Boolean>,
): LazyListScope.() -> Unit = {
    items(
        count = sugerencias.size,
        key = { index -> sugerencias[index].sCodProducto }
    ) { index ->
        val stock = sugerencias[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Selecting a suggestion closes the suggestion list
                    onSugerenciaClick(stock)
                    // Runs after the callback, so the callback still sees the dismissed flag at
                    // its earlier value.
                    dismissed.value = true
                }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Weight 1f gives the column the row's remaining width, which bounds the name text so
            // its ellipsis can apply.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stock.sProducto,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // For code A12 and EAN 7801 this shows "A12 · 7801"; a null or blank EAN shows
                // just "A12".
                Text(
                    text = "${stock.sCodProducto}" +
                            if (stock.sEAN.isNullOrBlank()) "" else " · ${stock.sEAN}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    maxLines = 1,
                )
            }
        }
        // Draws dividers only between rows; equality is used, so any item equal to the last one
        // also gets no divider.
        if (stock != sugerencias.last())
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
            )
    }
}
