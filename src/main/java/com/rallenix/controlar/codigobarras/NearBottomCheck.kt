package com.rallenix.controlar.codigobarras

import androidx.compose.foundation.lazy.LazyListState

// True once the last visible item is within 5 items of the end of the list.
internal class NearBottomCheck(private val listState: LazyListState) : () -> Boolean {
        override fun invoke(): Boolean {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // With 30 items, this is true from visible index 25 on; an empty list also yields
            // true.
            return last >= listState.layoutInfo.totalItemsCount - 5
        }
    }
