/*
 * Collects near-bottom flags and asks the view model for the next page only when more pages exist
 * and no page load is already running.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreOnNearBottom(
    private val viewModel: CodigoDeBarrasViewModel,
    private val uiState: State<CodigoDeBarrasUiState>,
) : FlowCollector<Boolean> {
        override suspend fun emit(nearBottom: Boolean) {
            if (nearBottom && uiState.value.hasMore && !uiState.value.isLoadingMore) {
                viewModel.loadMore()
            }
        }
    }
