package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.rallenix.controlar.transferencia.TransferenciaUiState
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/** Tabla virtualizada de ítems en la pantalla de resumen. */
internal fun ResumenTableItems(
    items: List<TransferenciaItemEntity>,
    uiStateDelegate: State<TransferenciaUiState>
): LazyListScope.() -> Unit = {
    items(
        items.size,
        ResumenTableKey(ResumenItemKey, items),
        ResumenTableContentType(items),
        ResumenTableRowContent(items, uiStateDelegate)
    )
}
