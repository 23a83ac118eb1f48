/*
 * Looks up suggestions in the view model's in-memory product list and returns at most the first
 * ten matches in list order.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ProductoStock

internal class InventarioProductSearch(
    private val viewModel: InventarioViewModel,
    private val agruparPorFiltro: String?,
    private val q: String,
) {
    /**
     * A null grouping filter accepts every product; otherwise the grouping is compared without
     * case, and a product with no grouping is dropped.
     */
    fun search(): List<ProductoStock> {
        // A product matches if a present barcode, its code or its name contains q. Only the
        // product fields are lowercased here, so q must already be lowercase.
        return viewModel.productosStockList
            .filter { prod ->
                // Obligatorio que matche el filtro de agrupación actual
                if (agruparPorFiltro != null && prod.sAgruparPor?.uppercase() != agruparPorFiltro.uppercase()) return@filter false
    
                (prod.sEAN?.lowercase()?.contains(q) == true) ||
                            (prod.sEAN2?.lowercase()?.contains(q) == true) ||
                            (prod.sEAN3?.lowercase()?.contains(q) == true) ||
                            (prod.sEAN4?.lowercase()?.contains(q) == true) ||
                            (prod.sEAN5?.lowercase()?.contains(q) == true) ||
                            (prod.sEANBulto?.lowercase()?.contains(q) == true) ||
                            prod.sCodProducto.lowercase().contains(q) ||
                            prod.sProducto.lowercase().contains(q)
            }
            .take(10)
    }
}
