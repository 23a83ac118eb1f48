/*
 * A no-argument callback that hands only the captured product's id to viewModel.quitarDeLista.
 */
package com.rallenix.controlar.etiquetas

import com.rallenix.controlar.data.room.ProductoEntity

internal class RemoveFromListAction(
    private val viewModel: EtiquetasViewModel,
    private val producto: ProductoEntity
) : () -> Unit {
    override fun invoke() {
        viewModel.quitarDeLista(producto.id)
    }
}
