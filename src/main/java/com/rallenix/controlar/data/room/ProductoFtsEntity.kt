package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.Fts4

/**
 * Full-text index over productos (name, code and the five EANs). Its rowid is the product's rowid,
 * and triggers on productos keep it in step, so the search queries join it back by rowid.
 */
@Fts4(contentEntity = ProductoEntity::class)
@Entity(tableName = "productos_fts")
data class ProductoFtsEntity(
    val snombre: String,
    val scodproducto: String,
    val sean: String?,
    val sean2: String?,
    val sean3: String?,
    val sean4: String?,
    val sean5: String?
)
