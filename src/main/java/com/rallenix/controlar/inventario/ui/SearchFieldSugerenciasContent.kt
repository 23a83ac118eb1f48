/*
 * Turns a list of product suggestions into rows of a lazy list. Each row shows the product name
 * and its code, plus the EAN when one is present. Tapping a row passes that product to the
 * callback and then sets the shared dismissed flag to true. The class is itself a function of
 * LazyListScope, so an instance can serve directly as the content block of a LazyColumn.
 */
package com.rallenix.controlar.inventario.ui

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.inventario.data.ProductoStock

internal class SearchFieldSugerenciasContent(
    private val sugerencias: List<ProductoStock>,
    private val onSugerenciaClick: (ProductoStock) -> Unit,
    private val dismissed: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Rows are keyed by product code, so codes must be unique within the list, because Compose
        // rejects duplicate keys.
        val key: (ProductoStock) -> Any = { it.sCodProducto }
        // Returning null for every row puts all rows under one content type.
        val contentType: (ProductoStock) -> Any? = { null }
        lazyColumn.items(
            sugerencias.size,
            { index -> key(sugerencias[index]) },
            { index -> contentType(sugerencias[index]) }
        ) { index ->
            val item = sugerencias[index]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = remember(onSugerenciaClick, item) {
                        {
                            // The callback runs before dismissed is set, so it sees the selection
                            // while the flag is still false.
                            onSugerenciaClick(item)
                            // The caller owns this state and reads it to hide the suggestions
                            // after a pick.
                            dismissed.value = true
                        }
                    })
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight makes the text column take all the width left in the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    androidx.compose.material3.Text(
                        text = item.sProducto,
                        fontSize = 14.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // For example, code A12 with EAN 789 shows "A12 · 789", while a null or blank
                    // EAN shows just "A12".
                    val ean = item.sEAN
                    Text(
                        text = "${item.sCodProducto}" + if (ean.isNullOrBlank()) "" else " · ${item.sEAN}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        maxLines = 1
                    )
                }
            }
            // The last row gets no divider, so dividers fall only between rows; an empty list
            // renders no rows, so last() is never reached.
            if (item != sugerencias.last()) {
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                )
            }
        }
    }

}
