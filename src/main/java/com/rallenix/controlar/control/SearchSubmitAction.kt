/*
 * Handles the search field's keyboard action. It passes the current text to procesarCodigo, then
 * empties the text and clears focus.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

internal class SearchSubmitAction(private val viewModel: ControlViewModel, private val focusManager: FocusManager, private val searchText: MutableState<String>) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(scope: KeyboardActionScope) {
        // The text must be read before it is reset; swapping these steps would submit an empty
        // code.
        this.viewModel.procesarCodigo(this.searchText.value)
        this.searchText.value = ""
        this.focusManager.clearFocus()
    }
}
