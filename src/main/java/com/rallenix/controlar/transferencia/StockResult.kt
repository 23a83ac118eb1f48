/*
 * Fetches stock for the origin deposit from the cloud API and returns its Result unchanged.
 */
package com.rallenix.controlar.transferencia

import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.data.ProductoStock

suspend fun TransferenciaViewModel.stockResult(origen: DepositoInventario): Result<List<ProductoStock>> {
    return cloudApi.getStock(origen.id)
}
