/*
 * Uses only the update's id to reload the product, giving null when none matches.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.cloud.ProductoUpdate
import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ProductosViewModel.productoActualizado(update: ProductoUpdate): ProductoEntity? {
    return syncRepository.getProductoById(update.id)
}
