/*
 * Adapts the view model's imprimirEtiqueta call into a no-argument callback.
 */
package com.rallenix.controlar.productos

internal class ImprimirEtiquetaAction(private val viewModel: ProductosViewModel) : () -> Unit {
    override fun invoke() { viewModel.imprimirEtiqueta() }
}
