/*
 * Adapts the view model's dismissImprimir call into a plain no-argument callback.
 */
package com.rallenix.controlar.productos

internal class DismissImprimirAction(private val viewModel: ProductosViewModel) : () -> Unit {
    override fun invoke() { viewModel.dismissImprimir() }
}
