package com.rallenix.controlar.productos

internal class SearchQueryChanged(private val viewModel: ProductosViewModel) : (String) -> Unit {
    /**
     * Passes every query change, including empty text, to buscar without trimming.
     */
    override fun invoke(it: String) { viewModel.buscar(it) }
}
