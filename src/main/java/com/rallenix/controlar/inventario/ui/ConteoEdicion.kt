/*
 * Wraps the view model as a callback that takes a count entry and passes it unchanged to
 * mostrarEdicionConteo, keeping no state of its own.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity

internal class ConteoEdicion(
    private val viewModel: InventarioViewModel
) : (ConteoInventarioEntity) -> Unit {
    override fun invoke(conteo: ConteoInventarioEntity) {
                        viewModel.mostrarEdicionConteo(conteo)
                    }
}
