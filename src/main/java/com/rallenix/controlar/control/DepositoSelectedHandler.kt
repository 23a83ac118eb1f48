package com.rallenix.controlar.control

import com.rallenix.controlar.inventario.data.DepositoInventario

/**
 * DepositoSelectedHandler - Handler para selección de depósito en el panel de filtros.
 */
internal class DepositoSelectedHandler(
    private val viewModel: ControlViewModel
) : (DepositoInventario) -> Unit {
    override fun invoke(deposito: DepositoInventario) {
        // Passes the chosen deposit straight to the view model. No search is started here.
        viewModel.setDeposito(deposito)
    }
}
