package com.rallenix.controlar.codigobarras

import com.rallenix.controlar.data.room.ProductoEntity

/**
 * Estado de la pantalla de códigos de barras: listado paginado de productos,
 * búsqueda, filtro por familia y producto en edición.
 */
data class CodigoDeBarrasUiState(
    val productos: List<ProductoEntity> = emptyList(),
    val familias: List<String> = emptyList(),
    val familiaFiltro: String? = null,
    val busqueda: String = "",
    val totalResultados: Int = 0,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
    val productoEditando: ProductoEntity? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val snackbar: String? = null,
    /** Indica que hay un guardado en curso. */
    val guardando: Boolean = false,
)
