package com.rallenix.controlar.data.room

/**
 * Requires id, idempresa and scodproveedor; equality compares every field, deletedon included.
 */
data class ProveedorEntity(
    val id: String,
    val idempresa: String,
    val scodproveedor: String,
    val srazonsocial: String?,
    val sdomicilio: String?,
    val scondicioniva: String?,
    val scuit: String?,
    val slocalidad: String?,
    val sprovincia: String?,
    val stelefono: String?,
    val semail: String?,
    val bactivo: String?,
    val deletedon: String?
)
