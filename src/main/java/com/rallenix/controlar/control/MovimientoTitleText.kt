/*
 * Renders a movement header as a one-line title that shows its document number and stock movement
 * type, ellipsized when too long.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.control.data.MovimientoHeader

internal class MovimientoTitleText(private val mov: MovimientoHeader) {
    @Composable
    operator fun invoke() {
        // Null fields fall back to fixed text: idnumdoc 12 with a null stipomovstock gives "#12
        // Control", and both null gives "#- Control".
        Text(
            text = "#${mov.idnumdoc ?: "-"} ${mov.stipomovstock ?: "Control"}",
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

}
