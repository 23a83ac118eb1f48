/*
 * Looks up one product by its bulk EAN code through syncRepository.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.data.room.ProductoEntity

suspend fun InventarioViewModel.buscarProductoPorBulto(codigoTrim: String): ProductoEntity? {
    return syncRepository.getProductoByEanBulto(codigoTrim)
}
