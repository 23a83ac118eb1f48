/*
 * Turns an index into a key by applying the key function to the ProductoStock at that index.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.data.ProductoStock

private class SearchItemKey(
    private val key: (ProductoStock) -> Any,
    private val items: List<ProductoStock>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
