/*
 * Passes each selected family, null included, straight to viewModel.setFamilia.
 */
package com.rallenix.controlar.etiquetas

internal class FamilySelectedCallback(private val viewModel: EtiquetasViewModel) : (String?) -> Unit {
    override fun invoke(it: String?) {
        viewModel.setFamilia(it)
    }
}
