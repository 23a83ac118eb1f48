/*
 * Forwards each familia value, null included, to the view model's setFamilia.
 */
package com.rallenix.controlar.productos

internal class FamiliaChanged(private val viewModel: ProductosViewModel) : (String?) -> Unit {
    override fun invoke(it: String?) { viewModel.setFamilia(it) }
}
