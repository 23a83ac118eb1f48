package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.TransferenciaViewModel

/** Click del botón principal del card de pendiente: continúa la transferencia pendiente. */
internal class ContinuarPendienteAction(
    private val viewModel: TransferenciaViewModel,
) : () -> Unit {
    /**
     * Holds no state; every click makes exactly one view-model call.
     */
    override fun invoke() {
        viewModel.continuarPendiente()
    }
}
