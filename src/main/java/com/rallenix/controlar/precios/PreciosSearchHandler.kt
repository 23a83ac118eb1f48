package com.rallenix.controlar.precios

internal class PreciosSearchHandler(
    private val viewModel: PreciosViewModel
) : Function1<String, Unit> {
    /**
     * Forwards every text change unchanged, including an empty string, to buscar.
     */
    override fun invoke(it: String) { viewModel.buscar(it) }
}
