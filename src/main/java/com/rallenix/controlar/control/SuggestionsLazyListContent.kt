/*
 * Fills a lazy list with one header item, then one card for each suggestion in the state.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

internal class SuggestionsLazyListContent(
    private val uiState: ControlUiState,
    private val viewModel: ControlViewModel,
    // Leading item shown above the suggestions, defined in ControlScreen.kt.
    private val header: @Composable LazyItemScope.() -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = header)
        // The count and the row content both use this one list reference.
        val items = uiState.sugerencias
        val content = ItemControlRowContent(items, viewModel)
        scope.items(
            count = items.size,
            key = null,
            contentType = SuggestionContentType(items),
            itemContent = { index -> content(this, index) }
        )
    }
}
