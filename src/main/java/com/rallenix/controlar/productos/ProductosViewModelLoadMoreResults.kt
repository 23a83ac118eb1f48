/*
 * Loads one page from newOffset, choosing search, family filter or the full list, in that order.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ProductosViewModel.loadMoreResults(
    query: String,
    newOffset: Int,
    familia: String?
): List<ProductoEntity> = when {
    // A one-character query is ignored here, so familia or the full list applies.
    query.length >= 2 -> syncRepository.buscarProductosPaginated(query, ProductosViewModel.PAGE_SIZE, newOffset)
    familia != null -> syncRepository.getProductosByFamiliaPaginated(familia, ProductosViewModel.PAGE_SIZE, newOffset)
    else -> syncRepository.getProductosPaginated(ProductosViewModel.PAGE_SIZE, newOffset)
}
