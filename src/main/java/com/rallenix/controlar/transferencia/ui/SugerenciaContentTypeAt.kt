/*
 * Turns a per-product content-type function into an index-based one by reading the product at that
 * index in items.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.inventario.data.ProductoStock

class SugerenciaContentTypeAt(
    private val contentType: (ProductoStock) -> Any?,
    private val items: List<ProductoStock>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
