/*
 * Immutable UI state for a product list: the loaded products, family filter and search text,
 * paging flags, the product being edited or printed, and the busy, error and snackbar messages.
 */
package com.rallenix.controlar.precios

import com.rallenix.controlar.data.room.ProductoEntity

/**
 * Defaults describe the state before any data arrives: nothing listed or filtered, isLoading true
 * and one price list; every field is a val, so updates produce a new instance through copy.
 */
data class PreciosUiState(
    val productos: List<ProductoEntity> = emptyList(),
    val familias: List<String> = emptyList(),
    val familiaFiltro: String? = null,
    val busqueda: String = "",
    val totalResultados: Int = 0,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
    val productoEditando: ProductoEntity? = null,
    val cantidadListasDePrecios: Int = 1,
    val isLoading: Boolean = true,
    val error: String? = null,
    val snackbar: String? = null,
    val guardando: Boolean = false,
    val productoParaImprimir: ProductoEntity? = null,
    val imprimiendo: Boolean = false
)
