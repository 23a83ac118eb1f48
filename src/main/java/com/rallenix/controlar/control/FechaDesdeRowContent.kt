/*
 * Draws the label inside the "desde" date button as a composable object over RowScope: a 16 dp
 * calendar icon, a 4 dp gap, then the current start date.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * FechaDesdeRowContent - Contenido del botón de fecha "desde" en el panel de filtros.
 */
internal class FechaDesdeRowContent(
    private val uiState: ControlUiState
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The null content description marks the icon as decorative, so accessibility services
        // skip it and rely on the adjacent text.
        Icon(Icons.Default.CalendarMonth, null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        // Shows fechaDesde exactly as held by the ControlUiState given at construction, with no
        // formatting applied here.
        Text(uiState.fechaDesde, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}
