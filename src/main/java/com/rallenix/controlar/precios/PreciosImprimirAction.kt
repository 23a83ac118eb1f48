/*
 * Print callback that forwards straight to viewModel.imprimirEtiqueta.
 */
package com.rallenix.controlar.precios

internal class PreciosImprimirAction(
    private val viewModel: PreciosViewModel
) : Function0<Unit> {
    override fun invoke() { viewModel.imprimirEtiqueta() }
}
