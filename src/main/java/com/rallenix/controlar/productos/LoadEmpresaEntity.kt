/*
 * Returns the repository's company record, or null if there is none.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.EmpresaEntity

internal suspend fun ProductosViewModel.loadEmpresaEntity(): EmpresaEntity? {
    return syncRepository.getEmpresa()
}
