/*
 * Keys each suggested product by its idProducto; a repeated id would make the lazy list throw.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.data.ProductoStock

private object SuggestionKey : (ProductoStock) -> Any {
    override fun invoke(producto: ProductoStock): Any = producto.idProducto
}
