/*
 * A key function that ignores the index and keys each product by its id.
 */
package com.rallenix.controlar.etiquetas

import com.rallenix.controlar.data.room.ProductoEntity

internal object ProductIdKey : (Int, ProductoEntity) -> Any {
    override fun invoke(idx: Int, producto: ProductoEntity) = producto.id
}
