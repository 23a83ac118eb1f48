package com.rallenix.controlar.control.data

import androidx.room.Entity

/**
 * Keyed by (idMovStock, idMovStockItem), so a movement keeps one in-progress row per item.
 * fechaModificacion defaults to creation time in epoch milliseconds.
 */
@Entity(tableName = "control_en_curso", primaryKeys = ["idMovStock", "idMovStockItem"])
data class ControlEnCursoEntity(
    val idMovStock: String,
    val idMovStockItem: String,
    val idProducto: String,
    val bultosContados: Int = 0,
    val unidadesSueltasContadas: Double = 0.0,
    val cantidadContada: Double = 0.0,
    val fechaModificacion: Long = System.currentTimeMillis()
)
