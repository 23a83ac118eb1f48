package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.rallenix.controlar.transferencia.TransferenciaUiState
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/** Contenido de cada fila de la tabla virtualizada (LazyColumn). */
internal fun ResumenTableRowContent(
    items: List<TransferenciaItemEntity>,
    uiStateDelegate: State<TransferenciaUiState>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    TablaFila(
        items[index],
        uiStateDelegate.value.mostrarStock,
        index,
    )
}
