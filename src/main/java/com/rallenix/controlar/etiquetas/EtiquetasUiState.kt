/*
 * Holds the immutable state of the label screen; its defaults describe the first load, with
 * isLoading true, no products, no family filter and an empty search.
 */
package com.rallenix.controlar.etiquetas

import com.rallenix.controlar.data.room.ProductoEntity

/**
 * productosEnLista holds product ids, which the list content matches against producto.id, so each
 * product counts once.
 */
data class EtiquetasUiState(
    val productos: List<ProductoEntity> = emptyList(),
    val familias: List<String> = emptyList(),
    val familiaFiltro: String? = null,
    val busqueda: String = "",
    val totalResultados: Int = 0,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
    val productosEnLista: Set<String> = emptySet(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val snackbar: String? = null,
    val enviando: Boolean = false,
    val imprimiendo: Boolean = false,

)
