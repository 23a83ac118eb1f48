/*
 * Wraps reading a stock entry's product id as a reusable function object.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.inventario.data.ProductoStock

internal object ProductoIdSelector : (ProductoStock) -> String {
    override fun invoke(it: ProductoStock): String {
        return it.idProducto
    }
}
