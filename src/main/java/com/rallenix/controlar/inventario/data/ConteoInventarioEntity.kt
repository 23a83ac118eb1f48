package com.rallenix.controlar.inventario.data

import androidx.room.Entity

/**
 * The key is (idProducto, idDeposito), so a product holds one row per depot.
 */
@Entity(tableName = "conteo_inventario", primaryKeys = ["idProducto", "idDeposito"])
data class ConteoInventarioEntity(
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
