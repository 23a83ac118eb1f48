package com.rallenix.controlar.data.room

/**
 * Requires id and stipomovstock; isumaresta is the only numeric field, and nullable.
 */
data class TipoMovStockEntity(
    val id: String,
    val idempresa: String?,
    val stipomovstock: String,
    val isumaresta: Int?,
    val bactivo: String?
)
