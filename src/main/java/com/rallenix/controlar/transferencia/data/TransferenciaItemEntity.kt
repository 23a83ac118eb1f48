/*
 * Room row for one product pending transfer from an origin deposit. The composite key allows each
 * product once per origin, so a repeated upsert replaces the row.
 */
package com.rallenix.controlar.transferencia.data

import androidx.room.Entity

@Entity(tableName = "transferencia_item", primaryKeys = ["idProducto", "idDepOrigen"])
data class TransferenciaItemEntity(
    val idProducto: String,
    val idDepOrigen: String,
    val idDepOrigenInt: Int,
    val sProducto: String,
    val sCodProducto: String,
    val sEAN: String?,
    val cantidad: Double,
    val rStockOrigen: Double,
    val fechaCreacion: Long,
    val fechaModificacion: Long,
    val seriesJson: String? = null
)
