/*
 * A no-argument callback that passes the whole captured product entity to
 * viewModel.imprimirProducto.
 */
package com.rallenix.controlar.etiquetas

import com.rallenix.controlar.data.room.ProductoEntity

internal class PrintProductAction(
    private val viewModel: EtiquetasViewModel,
    private val producto: ProductoEntity
) : () -> Unit {
    override fun invoke() {
        viewModel.imprimirProducto(producto)
    }
}
