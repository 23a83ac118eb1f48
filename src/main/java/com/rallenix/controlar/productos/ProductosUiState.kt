/*
 * Immutable state for a product list screen: loaded products, families and suppliers, the active
 * filter and search text, paging flags, and the product being edited or printed.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.FamiliaEntity
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.data.room.ProveedorEntity

/**
 * The defaults form the starting state: empty lists, no filter, `isLoading` already true, and
 * `cantidadListasDePrecios` at 1. Changes produce new instances via `copy`.
 */
data class ProductosUiState(
    val productos: List<ProductoEntity> = emptyList(),
    val familias: List<FamiliaEntity> = emptyList(),
    val proveedores: List<ProveedorEntity> = emptyList(),
    val familiaFiltro: String? = null,
    val busqueda: String = "",
    val totalResultados: Int = 0,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
    val productoEditando: ProductoEntity? = null,
    val creandoProducto: Boolean = false,
    val cantidadListasDePrecios: Int = 1,
    val isLoading: Boolean = true,
    val error: String? = null,
    val snackbar: String? = null,
    val guardando: Boolean = false,
    val productoParaImprimir: ProductoEntity? = null,
    val imprimiendo: Boolean = false,
)
