/*
 * Dismiss callback that forwards straight to viewModel.dismissImprimir.
 */
package com.rallenix.controlar.precios

internal class PreciosDismissImprimirAction(
    private val viewModel: PreciosViewModel
) : Function0<Unit> {
    override fun invoke() { viewModel.dismissImprimir() }
}
