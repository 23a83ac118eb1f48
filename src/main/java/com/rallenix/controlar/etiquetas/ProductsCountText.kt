/*
 * A composable lambda that shows how many products are in the print list, drawn small and
 * medium-weight in the given text color.
 */
package com.rallenix.controlar.etiquetas

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ProductsCountText(
    private val textColor: Color,
    private val uiState: State<EtiquetasUiState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // uiState.value is read during composition, so the text recomposes whenever the state
        // changes; an empty list shows "0 en lista de impresion".
        Text(
            text = "${uiState.value.productosEnLista.size} en lista de impresion",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = textColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
