/*
 * Forwards a click to the view model's reintentar. Instances serve as plain () -> Unit click
 * handlers.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.TransferenciaViewModel

/** Click del botón "Reintentar". */
internal class ReintentarAction(
    private val viewModel: TransferenciaViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.reintentar()
    }
}
