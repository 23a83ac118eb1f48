/*
 * Forwards each family selection to viewModel.setFamilia, null included.
 */
package com.rallenix.controlar.precios

internal class PreciosFamiliaHandler(
    private val viewModel: PreciosViewModel
) : Function1<String?, Unit> {
    override fun invoke(it: String?) { viewModel.setFamilia(it) }
}
