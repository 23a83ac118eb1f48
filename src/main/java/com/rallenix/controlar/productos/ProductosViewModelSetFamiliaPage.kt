/*
 * Gets a family's total row count and first page; applySetFamilia runs it on Dispatchers.IO to
 * fill the UI state.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ProductosViewModel.setFamiliaPage(familia: String): Pair<Int, List<ProductoEntity>> {
    val count = syncRepository.countProductosByFamilia(familia)
    val firstPage = syncRepository.getProductosByFamiliaPaginated(familia, ProductosViewModel.PAGE_SIZE, 0)
    return count to firstPage
}
