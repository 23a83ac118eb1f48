package com.rallenix.controlar.control.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by idMovStock alone, so there is at most one in-progress row per movement.
 * fechaModificacion defaults to creation time in epoch milliseconds.
 */
@Entity(tableName = "control_en_curso")
data class ControlEnCursoEntity(
    @PrimaryKey val idMovStock: String,
    val idMovStockItem: String,
    val idProducto: String,
    val bultosContados: Int = 0,
    val unidadesSueltasContadas: Double = 0.0,
    val cantidadContada: Double = 0.0,
    val fechaModificacion: Long = System.currentTimeMillis()
)
