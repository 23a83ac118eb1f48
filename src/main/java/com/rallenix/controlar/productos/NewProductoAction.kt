/*
 * Adapts the view model's nuevoProducto call into a no-argument callback.
 */
package com.rallenix.controlar.productos

internal class NewProductoAction(private val viewModel: ProductosViewModel) : () -> Unit {
    override fun invoke() { viewModel.nuevoProducto() }
}
