/*
 * Passes each change to the search text straight to viewModel.buscar.
 */
package com.rallenix.controlar.etiquetas

internal class SearchChangedCallback(private val viewModel: EtiquetasViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.buscar(it)
    }
}
