/*
 * Fetches the total number of search matches and only the first page of matching products.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ProductosViewModel.buscarPage(query: String): Pair<Int, List<ProductoEntity>> {
    val total = syncRepository.countBuscarProductos(query)
    // Offset 0 returns the first PAGE_SIZE matches.
    val productos = syncRepository.buscarProductosPaginated(query, ProductosViewModel.PAGE_SIZE, 0)
    return total to productos
}
