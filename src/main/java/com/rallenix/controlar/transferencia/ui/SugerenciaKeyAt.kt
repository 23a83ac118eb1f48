/*
 * Maps a list index to the key of the product at that index, using the supplied key function.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.inventario.data.ProductoStock

class SugerenciaKeyAt(
    private val key: (ProductoStock) -> Any,
    private val items: List<ProductoStock>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
