/*
 * Resets the shared search text to empty and runs the view model's debounced search with an empty
 * query.
 */
package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

internal class ClearSearchAction(private val viewModel: ControlViewModel, private val searchText: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        this.searchText.value = ""
        this.viewModel.buscarItemDebounced("")
    }
}
