/*
 * Turns each new search string into a write on the shared search text state.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.runtime.MutableState

private class SearchTextChange(
    private val searchTextState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        searchTextState.value = it
    }
}
