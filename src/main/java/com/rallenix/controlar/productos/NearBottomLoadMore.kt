/*
 * Collects near-bottom signals and asks the view model for another page.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class NearBottomLoadMore(
    private val viewModel: ProductosViewModel,
    private val uiState: State<ProductosUiState>,
) : FlowCollector<Boolean> {
    override suspend fun emit(near: Boolean) {
        // State is read on each emission, so a true value arriving while loading, or when hasMore
        // is false, is ignored.
        if (near && uiState.value.hasMore && !uiState.value.isLoadingMore) viewModel.loadMore()
    }
}
