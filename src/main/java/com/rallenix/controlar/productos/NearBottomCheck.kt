package com.rallenix.controlar.productos

import androidx.compose.foundation.lazy.LazyListState

/** Devuelve true cuando quedan menos de 5 ítems por debajo del final visible. */
internal class NearBottomCheck(
    private val listState: LazyListState,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // With 20 items this is true once index 15 is visible; an empty list also returns true.
        return last >= listState.layoutInfo.totalItemsCount - 5
    }
}
