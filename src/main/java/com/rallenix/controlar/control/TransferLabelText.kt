/*
 * Renders a label in ControlToolColor with 12 dp by 4 dp padding. The label shows depOrigen alone,
 * or depOrigen and depDestino joined by an arrow when esTransferencia is true.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class TransferLabelText(private val esTransferencia: Boolean, private val depOrigen: String, private val depDestino: String) {
    @Composable
    operator fun invoke() {
        // For example, depOrigen "A" and depDestino "B" give "A  ▶  B" when esTransferencia is
        // true and just "A" otherwise. depDestino is never shown when it is false.
        val texto = if (this.esTransferencia) "$depOrigen  ▶  $depDestino" else depOrigen
        Text(
            text = texto,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = ControlToolColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }

}
