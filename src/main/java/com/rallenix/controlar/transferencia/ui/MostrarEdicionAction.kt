/*
 * Gives a single-argument callback bound to a view model that passes each transfer item it gets to
 * mostrarEdicionItem.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.TransferenciaViewModel
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

internal class MostrarEdicionAction(private val viewModel: TransferenciaViewModel) : (TransferenciaItemEntity) -> Unit {
    override fun invoke(it: TransferenciaItemEntity) {
        viewModel.mostrarEdicionItem(it)
    }
}
