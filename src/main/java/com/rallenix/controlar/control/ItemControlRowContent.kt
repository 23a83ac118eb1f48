package com.rallenix.controlar.control

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallenix.controlar.control.data.ItemControl

/**
 * Renders one row of the count list or of the suggestions as a card whose click selects that item.
 */
internal class ItemControlRowContent(
    private val items: List<ItemControl>,
    private val viewModel: ControlViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // scope is unused; an index outside items throws here.
        val item = items.get(index)
        ItemControlCard(
            item,
            index,
            ItemSelectionAction(viewModel, item)
        )
    }
}
