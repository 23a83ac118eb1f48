/*
 * Stores each new search-field text in searchText, replacing the previous value.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.runtime.MutableState

private class DepositoPickerSearchChanged(
    private val searchText: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        searchText.value = text
    }
}
