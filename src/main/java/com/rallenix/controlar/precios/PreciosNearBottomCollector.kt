package com.rallenix.controlar.precios

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/** Loads the next page when the list nears its end and more data is available. */
internal class PreciosNearBottomCollector(
    private val viewModel: PreciosViewModel,
    private val uiState: State<PreciosUiState>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A repeated true value does not request another page while isLoadingMore is still set.
        if (value && uiState.value.hasMore && !uiState.value.isLoadingMore) {
            viewModel.loadMore()
        }
    }
}
