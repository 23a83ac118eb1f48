package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.TransferenciaViewModel

/** Click del botón "Continuar" de la selección de depósitos. */
internal class ContinuarAction(
    private val viewModel: TransferenciaViewModel,
) : () -> Unit {
    /**
     * Calls continuar(), not continuarPendiente() like ContinuarPendienteAction.
     */
    override fun invoke() {
        viewModel.continuar()
    }
}
