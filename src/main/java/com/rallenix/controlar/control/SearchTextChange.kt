/*
 * Copies each edit into the shared search state and forwards the same value to the view model's
 * debounced search.
 */
package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

internal class SearchTextChange(private val viewModel: ControlViewModel, private val searchText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        this.searchText.value = value
        this.viewModel.buscarItemDebounced(value)
    }
}
