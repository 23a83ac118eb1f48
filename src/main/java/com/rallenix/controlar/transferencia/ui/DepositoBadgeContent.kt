/*
 * Draws one badge string as small semibold text in the theme's warning color, padded so it can sit
 * inside a surrounding container.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.ui.theme.ControlarExtraColors

internal class DepositoBadgeContent(
    private val extraColors: ControlarExtraColors,
    private val badge: String,
) {
    @Composable
    operator fun invoke() {
        // The color comes from the injected extra palette, not the Material color scheme, so it
        // follows whatever warning value that theme defines.
        Text(
            text = badge,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = extraColors.warning,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
