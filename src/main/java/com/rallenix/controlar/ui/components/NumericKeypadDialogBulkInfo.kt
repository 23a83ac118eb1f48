/*
 * Shows a small label, in the accent color, saying that the quantity was scanned as a bundle and
 * how many units each bundle holds.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Aviso de que la cantidad se escaneó como bulto, con las unidades por bulto.
 */
@Composable
internal fun NumericKeypadDialogBulkInfo(
    unidadesPorBulto: Double,
    accentColor: Color
) {
    Text(
        text = run {
                      // Whole numbers print without a decimal part: 12.0 survives the toLong round
                      // trip unchanged and shows as "12". A value of 2.5 becomes 2, fails the
                      // check and prints as "2.5".
                      val uds = if (unidadesPorBulto ==
        unidadesPorBulto.toLong().toDouble()
    ) unidadesPorBulto.toLong().toString() else unidadesPorBulto.toString()
                      "Escaneado como bulto ($uds uds/bulto)"
                  },
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = accentColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
