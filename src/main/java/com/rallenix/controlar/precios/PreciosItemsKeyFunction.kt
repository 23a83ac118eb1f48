/*
 * Turns a key selector that takes an index and a product into the index-only key function that
 * items() expects.
 */
package com.rallenix.controlar.precios

import com.rallenix.controlar.data.room.ProductoEntity

/** LazyListScope.items() key argument. */
class PreciosItemsKeyFunction(
    private val key: Function2<Int, ProductoEntity, Any>,
    private val items: List<ProductoEntity>
) : Function1<Int, Any> {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
