package com.rallenix.controlar.precios

import androidx.compose.foundation.lazy.LazyListState

/** True when the last visible item is within 5 items of the end of the list. */
internal class PreciosNearBottomCheck(
    private val listState: LazyListState
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // With 20 items the threshold is index 15. An empty list gives 0 >= -5, which is true.
        return lastVisibleItem >= listState.layoutInfo.totalItemsCount - 5
    }
}
