/*
 * Stores the families in the UI state, ordered by sfamilia.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.FamiliaEntity

internal fun ProductosViewModel.updateFamilias(familias: List<FamiliaEntity>) {
    val sorted = familias.sortedBy { it.sfamilia }
    // copy keeps every other state field as it was.
    _uiState.value = _uiState.value.copy(familias = sorted)
}
