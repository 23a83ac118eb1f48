/*
 * Room stores each instance as one row of the table tipos_mov_stock, keyed by the String id.
 * stipomovstock is required, and isumaresta is a nullable integer.
 */
package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tipos_mov_stock")
data class TipoMovStockEntity(
    @PrimaryKey val id: String,
    val idempresa: String?,
    val stipomovstock: String,
    val isumaresta: Int?,
    val bactivo: String?
)
