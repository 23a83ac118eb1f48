/*
 * Row click action that calls viewModel.editarProducto for this product only when canEdit is true.
 */
package com.rallenix.controlar.precios

import com.rallenix.controlar.data.room.ProductoEntity

internal class PreciosEditAction(
    private val canEdit: Boolean,
    private val viewModel: PreciosViewModel,
    private val producto: ProductoEntity
) : Function0<Unit> {
    override fun invoke() { if (canEdit) viewModel.editarProducto(producto) }
}
