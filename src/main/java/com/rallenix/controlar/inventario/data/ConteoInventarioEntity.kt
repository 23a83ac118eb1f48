package com.rallenix.controlar.inventario.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is idProducto alone, so a product can hold a row for only one depot at a time.
 */
@Entity(tableName = "conteo_inventario")
data class ConteoInventarioEntity(
    @PrimaryKey
    val idProducto: String,
    val idDeposito: String,
    val idDepositoInt: Int,
    val sProducto: String,
    val sCodProducto: String,
    val sEAN: String?,
    val sEAN2: String?,
    val sFamilia: String?,
    val conteoFisico: Double,
    val rStockSistema: Double,
    val fechaCreacion: Long,
    val fechaModificacion: Long,
    val sAgruparPor: String? = null,
    val loteNumberLinesJson: String? = null,
    val countDate: String? = null,
    val countTime: String? = null
)
