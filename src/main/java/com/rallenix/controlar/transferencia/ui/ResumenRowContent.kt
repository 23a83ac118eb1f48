/*
 * Draws a summary row for the transfer state with the number of items and the total of their
 * quantities, separated by a thin vertical divider. The state is read through uiState.value inside
 * the composable, so the row is recomposed when the held state changes. Both entries are spaced
 * evenly across the full width, with 16 dp of side padding, and centered vertically.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rallenix.controlar.transferencia.TransferenciaUiState

internal class ResumenRowContent(private val uiState: State<TransferenciaUiState>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This counts list entries, not units, so two items with quantities 3 and 5 show 2.
            ResumenItem(label = "Productos", value = "${uiState.value.items.size}")
            VerticalDivider(
                modifier = Modifier
                    .height(20.dp)
                    .width(1.dp),
                color = MaterialTheme.colorScheme.outline
            )
            // This sums cantidad over all items, so the same two items give 8 before formatNumber;
            // an empty list sums to zero.
            ResumenItem(
                label = "Unidades",
                value = formatNumber(uiState.value.items.sumOf { it.cantidad })
            )
        }
    }
}
