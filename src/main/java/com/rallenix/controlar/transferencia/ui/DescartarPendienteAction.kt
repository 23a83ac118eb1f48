package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.TransferenciaViewModel

/** Click del botón secundario del card de pendiente: descarta la transferencia pendiente. */
internal class DescartarPendienteAction(
    private val viewModel: TransferenciaViewModel,
) : () -> Unit {
    /**
     * Each click forwards straight to the view model; no state is kept here.
     */
    override fun invoke() {
        viewModel.descartarPendiente()
    }
}
