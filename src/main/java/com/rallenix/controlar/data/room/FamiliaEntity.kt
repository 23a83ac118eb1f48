package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * sfamilia joins to productos.sfamilia; listings skip bactivo 'F' and need a null deletedon.
 */
@Entity(tableName = "familias")
data class FamiliaEntity(
    @PrimaryKey val id: String,
    val idempresa: String,
    val sfamilia: String,
    val bactivo: String?,
    val deletedon: String?
)
