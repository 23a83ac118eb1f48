/*
 * A flow collector that calls viewModel.loadMore on each true value, but only if uiState, read at
 * that moment, has more and is not already loading more.
 */
package com.rallenix.controlar.etiquetas

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val viewModel: EtiquetasViewModel,
    private val uiState: State<EtiquetasUiState>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && uiState.value.hasMore && !uiState.value.isLoadingMore) {
            viewModel.loadMore()
        }
    }
}
