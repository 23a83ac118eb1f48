package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ProductosViewModel.loadMoreResults(
    query: String,
    newOffset: Int,
    familia: String?
): List<ProductoEntity> = when {
    // A query needs two or more characters and takes priority over familia; shorter queries fall
    // through.
    query.length >= 2 -> syncRepository.buscarProductosPaginated(query, 50, newOffset)
    familia != null -> syncRepository.getProductosByFamiliaPaginated(familia, 50, newOffset)
    else -> syncRepository.getProductosPaginated(50, newOffset)
}
