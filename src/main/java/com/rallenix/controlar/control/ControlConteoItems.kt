/*
 * Supplies the body of a lazy list as a plain function object, so it can be passed wherever a
 * LazyListScope lambda is expected.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.rallenix.controlar.control.data.ItemControl

internal class ControlConteoItems(
    private val displayItems: List<ItemControl>,
    private val viewModel: ControlViewModel
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) = lazyColumn.run {
        // Adds one row per display item, and ControlConteoItemContent receives each row's index
        // and item.
        itemsIndexed(
            items = displayItems,
            itemContent = ControlConteoItemContent(displayItems, viewModel)
        )
    }
}
