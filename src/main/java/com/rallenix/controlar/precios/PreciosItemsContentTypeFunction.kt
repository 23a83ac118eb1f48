package com.rallenix.controlar.precios

import com.rallenix.controlar.data.room.ProductoEntity

/** LazyListScope.items() content type argument; rows have no content type. */
class PreciosItemsContentTypeFunction(
    private val items: List<ProductoEntity>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        // A null content type puts every row in one shared reuse pool.
        return null
    }
}
