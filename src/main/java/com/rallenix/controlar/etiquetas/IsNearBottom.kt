/*
 * Reports whether a lazy list's last visible item is within five positions of its end.
 */
package com.rallenix.controlar.etiquetas

import androidx.compose.foundation.lazy.LazyListState

internal class IsNearBottom(
    private val listState: LazyListState
) : () -> Boolean {
    override fun invoke(): Boolean {
        val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        val totalItems = listState.layoutInfo.totalItemsCount
        // With 30 items this is true from index 25 on; an empty list gives 0 >= -5, so true.
        return lastVisibleIndex >= totalItems - 5
    }
}
