/*
 * Fetches the IDs of inactive products from syncRepository.
 */
package com.rallenix.controlar.inventario

suspend fun InventarioViewModel.obtenerIdsProductosInactivos(): List<String> {
    return syncRepository.getIdsProductosInactivos()
}
