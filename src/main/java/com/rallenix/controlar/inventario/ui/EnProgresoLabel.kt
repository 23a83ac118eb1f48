/*
 * Renders the fixed "En progreso" caption at 12sp semibold, tinted with the warning colour from
 * the supplied extra colour set rather than the Material scheme.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.ui.theme.ControlarExtraColors

@Composable
internal fun EnProgresoLabel(extraColors: ControlarExtraColors) {
    Text(
        text = "En progreso",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = extraColors.warning,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
    )
}
