package com.rallenix.controlar.productos

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProductosViewModel.applySetFamilia(familia: String?) {
    if (familia == null) {
        loadInitial()
        return
    }
    val (count, list) = withContext(Dispatchers.IO) { setFamiliaPage(familia) }
    // A full page of fifty sets hasMore; fewer rows marks the last page.
    _uiState.value = _uiState.value.copy(
        productos = list,
        hasMore = list.size == ProductosViewModel.PAGE_SIZE,
        totalResultados = count
    )
}
