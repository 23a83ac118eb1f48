/*
 * Room row of the depositos table; DAO lookups use the integer iddeposito, and getWarehouseCode
 * returns its icustom1.
 */
package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "depositos")
data class DepositoEntity(
    @PrimaryKey
    val id: String,

    val idempresa: String?,

    val iddeposito: Int,

    val sdescripcion: String,

    val bactivo: String?,

    val icustom1: Int,

    val icustom2: Int
)
