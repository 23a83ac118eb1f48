package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel

private class FamiliaFiltroChange(
    private val viewModel: InventarioViewModel
) : (String?) -> Unit {
    /**
     * Forwards the chosen family filter; null is passed through unchanged.
     */
    override fun invoke(it: String?) { viewModel.setFamiliaFiltro(it) }
}
