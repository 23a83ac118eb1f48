/*
 * Adapts the view model's retry call into a no-argument callback object.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel

internal class ReintentarAction(private val viewModel: InventarioViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.reintentar()
    }
}
