package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProveedorEntity

internal fun ProductosViewModel.updateProveedores(proveedores: List<ProveedorEntity>) {
    // Sort by business name, falling back to the supplier code when it is missing
    val sorted = proveedores.sortedBy { it.srazonsocial ?: it.scodproveedor }
    // Only proveedores changes; copy carries every other state field over unchanged.
    _uiState.value = _uiState.value.copy(proveedores = sorted)
}
