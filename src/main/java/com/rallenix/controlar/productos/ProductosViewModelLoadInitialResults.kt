/*
 * Fetches the first unfiltered page of products: PAGE_SIZE rows from offset zero.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ProductosViewModel.loadInitialResults(): List<ProductoEntity> =
    syncRepository.getProductosPaginated(ProductosViewModel.PAGE_SIZE, 0)
