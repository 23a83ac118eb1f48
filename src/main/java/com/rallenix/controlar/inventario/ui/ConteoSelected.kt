/*
 * Turns a chosen count entry into a product selection by passing only its idProducto to
 * seleccionarProductoPorId; being private, it is reachable only within this file.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity

private class ConteoSelected(
    private val viewModel: InventarioViewModel
) : (ConteoInventarioEntity) -> Unit {
    override fun invoke(conteo: ConteoInventarioEntity) {
                        viewModel.seleccionarProductoPorId(conteo.idProducto)
                    }
}
