/*
 * Caches the current operator's permission flags in memory. Every flag starts as true and stays
 * true until loadPermissions overwrites each one from SyncRepository, and resetToDefaults sets all
 * five back to true.
 */
package com.rallenix.controlar.auth

import com.rallenix.controlar.cloud.SyncRepository

/**
 * Cache en memoria de los permisos del operador actual.
 */
object PermissionService {

    var canInventario: Boolean = true
    var canVerStock: Boolean = true
    var canEditarProductos: Boolean = true
    var canEditarStock: Boolean = true
    var canConsultarPrecios: Boolean = true

    suspend fun loadPermissions(syncRepository: SyncRepository) {
        canInventario        = syncRepository.tienePermiso("actInventario")
        canVerStock          = syncRepository.tienePermiso("actStock")
        // The two editing flags come from puedeEditar, and the other three come from tienePermiso.
        canEditarProductos   = syncRepository.puedeEditar("Productos")
        canEditarStock       = syncRepository.puedeEditar("MovStock")
        canConsultarPrecios  = syncRepository.tienePermiso("actConsultarPrecios")
    }

    fun resetToDefaults() {
        canInventario        = true
        canVerStock          = true
        canEditarProductos   = true
        canEditarStock       = true
        canConsultarPrecios  = true
    }
}
