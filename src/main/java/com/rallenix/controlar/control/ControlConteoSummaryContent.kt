/*
 * Draws a one-line summary bar for a count: the completed ratio, the partial count and a
 * "Diferencias" checkbox bound to the state's filtrarPendientes flag. The numbers and state are
 * fixed at construction, so invoking it only renders them, while toggles are handed on to the view
 * model.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.transferencia.ui.ResumenItem

internal class ControlConteoSummaryContent(
    private val completos: Int,
    private val total: Int,
    private val parciales: Int,
    private val viewModel: ControlViewModel,
    private val uiState: ControlUiState
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Formats completed over total, so 3 complete of 10 shows "3/10"; nothing checks that
            // completos stays at or below total.
            ResumenItem("Completos", "$completos/$total")
            Spacer(modifier = Modifier.width(12.dp))
            VerticalDivider(
                modifier = Modifier
                    .height(20.dp)
                    .width(1.dp),
                color = MaterialTheme.colorScheme.outline
            )
            Spacer(modifier = Modifier.width(12.dp))
            ResumenItem("Parcial", "$parciales")
            // This weighted spacer takes all leftover width and pushes the checkbox group to the
            // row's end; without it the group would sit right after the partial count.
            Spacer(modifier = Modifier.weight(1f))
            // Clicking the label also toggles the filter, through an action separate from the
            // checkbox callback, which receives the new Boolean instead.
            Row(
                modifier = Modifier.clickable(onClick = TogglePendientesAction(viewModel)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checked value is only read from uiState, so the box changes once the view
                // model updates that state and the screen recomposes.
                Checkbox(
                    checked = uiState.filtrarPendientes,
                    onCheckedChange = TogglePendientesBooleanAction(viewModel),
                    modifier = Modifier.size(24.dp)
                )
                Spacer(modifier = Modifier.width(2.dp))
                Text(
                    text = "Diferencias",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
