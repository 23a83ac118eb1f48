/*
 * Defines a Room table row that records one inventory result per deposit: its outcome, message,
 * product total and counts kept as one JSON string.
 */
package com.rallenix.controlar.inventario.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room generate the key on insert.
 */
@Entity(tableName = "historial_inventario")
data class HistorialInventarioEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val idDeposito: String,
    val idDepositoInt: Int,
    val nombreDeposito: String,
    val fecha: Long,
    val exito: Boolean,
    val mensaje: String,
    val totalProductos: Int,
    val conteosJson: String // Lista de conteos serializada en JSON
)
