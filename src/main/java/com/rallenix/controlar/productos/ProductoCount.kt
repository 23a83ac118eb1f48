/*
 * Returns the product count reported by the sync repository.
 */
package com.rallenix.controlar.productos

internal suspend fun ProductosViewModel.productoCount(): Int {
    return syncRepository.getProductoCount()
}
