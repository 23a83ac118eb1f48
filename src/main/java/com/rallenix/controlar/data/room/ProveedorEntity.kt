/*
 * Room stores each instance as one row of the table proveedores, keyed by the String id.
 */
package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Besides id, only idempresa and scodproveedor are non-null, so Room makes them NOT NULL columns.
 */
@Entity(tableName = "proveedores")
data class ProveedorEntity(
    @PrimaryKey val id: String,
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
