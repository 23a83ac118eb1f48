/*
 * Refetches a family's total count and its first page from offset zero, returned as a
 * count-to-list pair.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProductoEntity

internal suspend fun ProductosViewModel.reloadCurrentViewPage(familia: String): Pair<Int, List<ProductoEntity>> {
    val count = syncRepository.countProductosByFamilia(familia)
    val list = syncRepository.getProductosByFamiliaPaginated(familia, ProductosViewModel.PAGE_SIZE, 0)
    return count to list
}
