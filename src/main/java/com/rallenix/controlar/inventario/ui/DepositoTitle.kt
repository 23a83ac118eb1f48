/*
 * Composable title showing the selected deposito's sDescripcion, or "Conteo" when none is
 * selected, in 18 sp semibold on one line.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.InventarioUiState

internal class DepositoTitle(
    private val uiState: State<InventarioUiState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading uiState.value inside invoke ties this text to the state, so it recomposes
        // whenever the UI state changes.
        val uiStateValue = uiState.value
        Text(
            text = uiStateValue.depositoSeleccionado?.sDescripcion ?: "Conteo",
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}
