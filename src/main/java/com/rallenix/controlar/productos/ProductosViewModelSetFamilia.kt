package com.rallenix.controlar.productos

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProductosViewModel.applySetFamilia(familia: String?) {
    if (familia == null) {
        loadInitial()
        return
    }
    val (count, list) = withContext(Dispatchers.IO) { setFamiliaPage(familia) }
    // A full page of fifty sets hasMorePages; fewer rows marks the last page.
    _uiState.value = _uiState.value.copy(
        productos = list,
        hasMorePages = list.size == 50,
        totalCount = count
    )
}
