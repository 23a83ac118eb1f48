/*
 * Packages the continue-inventory request as a no-argument callback that forwards the pending
 * entry's deposit id to the view model.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.PendienteInfo

internal class ContinuarInventarioAction(
    private val viewModel: InventarioViewModel,
    private val pendienteInfo: PendienteInfo
) : () -> Unit {
    override fun invoke() {
        viewModel.continuarInventario(pendienteInfo.idDeposito)
    }
}
