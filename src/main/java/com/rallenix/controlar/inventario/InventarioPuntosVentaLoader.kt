/*
 * Fetches one branch's sales points from the view model's cloud API and returns its Result
 * unchanged.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.PuntoVenta

internal class InventarioPuntosVentaLoader(
    private val viewModel: InventarioViewModel,
    private val idSucursal: Int
) {
    suspend fun load(): Result<List<PuntoVenta>> {
        return viewModel.cloudApi.getPuntosVenta(idSucursal)
    }
}
