package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel

internal class FamiliaFiltroChange(
    private val viewModel: InventarioViewModel
) : (String?) -> Unit {
    /**
     * Forwards the chosen family filter; null is passed through unchanged.
     */
    override fun invoke(it: String?) { viewModel.setFamiliaFiltro(it) }
}
