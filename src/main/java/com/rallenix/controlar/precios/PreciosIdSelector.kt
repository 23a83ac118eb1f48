package com.rallenix.controlar.precios

import com.rallenix.controlar.data.room.ProductoEntity

/** List key of a product row: the product id. */
internal object PreciosIdSelector : Function2<Int, ProductoEntity, Any> {
    /**
     * The index is ignored, so a row's key follows its product, not its position.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") i: Int, p: ProductoEntity): Any = p.id
}
