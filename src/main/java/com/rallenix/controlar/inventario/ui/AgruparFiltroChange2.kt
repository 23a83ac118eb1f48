package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel

internal class AgruparFiltroChange2(
    private val viewModel: InventarioViewModel
) : (String?) -> Unit {
    /**
     * Forwards the chosen grouping filter; null is passed through unchanged.
     */
    override fun invoke(it: String?) { viewModel.setAgruparPorFiltro(it) }
}
