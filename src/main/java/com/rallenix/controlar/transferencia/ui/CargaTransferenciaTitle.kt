package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.transferencia.TransferenciaUiState

/**
 * Título de la TopAppBar: origen en línea principal y destino en línea
 * secundaria.
 */
@Composable
internal fun CargaTransferenciaTitle(uiState: State<TransferenciaUiState>) {
    // The origin and destination lines stack left-aligned, so the origin stays the primary line.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            // Local de origen. Si no está cargado todavía, mostramos
            // "Transferencia" como placeholder.
            text = uiState.value.origen?.sDescripcion ?: "Transferencia",
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            // Texto largo: cortar con ellipsis en una sola línea.
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // A null destino shows "-" so the arrow line always renders; the smaller size and 85%
        // alpha keep it secondary to the origin.
        Text(
            text = "→ ${uiState.value.destino?.sDescripcion ?: "-"}",
            fontSize = 13.sp,
            color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.85f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
