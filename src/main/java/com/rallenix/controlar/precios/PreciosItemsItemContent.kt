/*
 * Draws the product row at one lazy-list position by looking it up by index and giving it a click
 * action.
 */
package com.rallenix.controlar.precios

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallenix.controlar.data.room.ProductoEntity

/** LazyListScope.items() item content argument. */
class PreciosItemsItemContent(
    private val items: List<ProductoEntity>,
    private val canEdit: Boolean,
    private val viewModel: PreciosViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        val producto = items[index]
        // A new edit action is built on each call and bound to this row's product.
        val onEdit = PreciosEditAction(canEdit, viewModel, producto)
        // The edit icon and the click gate both come from canEdit.
        ProductoPrecioRow(producto = producto, index = index, onClick = onEdit, showEditIcon = canEdit)
    }
}
