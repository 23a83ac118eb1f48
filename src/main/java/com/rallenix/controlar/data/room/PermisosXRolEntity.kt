/*
 * Room stores each instance as one row of the table permisosxrol.
 */
package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only the String primary key id is non-null, and every other column is a nullable String.
 */
@Entity(tableName = "permisosxrol")
data class PermisosXRolEntity(
    @PrimaryKey val id: String,
    val idempresa: String?,
    val idrol: String?,
    val spermiso: String?,
    val bpermitido: String?,
    val idtabla: String?,
    val bpuedeeditar: String?,
    val bpuedeagregar: String?,
    val bpuedeeliminar: String?,
)
