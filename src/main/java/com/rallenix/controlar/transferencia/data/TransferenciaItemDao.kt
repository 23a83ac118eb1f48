/*
 * Room queries for pending transfer items, keyed by product and origin deposit id. Items are
 * written with upsert or updated in place, and read one at a time or as a Flow that re-emits when
 * the table changes. They are deleted one at a time, in batches or all at once for an origin.
 */
package com.rallenix.controlar.transferencia.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TransferenciaItemDao {
    /**
     * REPLACE makes this an upsert: a row with the same idProducto and idDepOrigen is overwritten
     * whole, including fechaCreacion.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: TransferenciaItemEntity)

    /**
     * Newest-modified first, and actualizarCantidad bumps fechaModificacion, so an edited item
     * moves to the top.
     */
    @Query("SELECT * FROM transferencia_item WHERE idDepOrigen = :idDepOrigen ORDER BY fechaModificacion DESC")
    fun getItems(idDepOrigen: String): Flow<List<TransferenciaItemEntity>>

    @Query("SELECT * FROM transferencia_item WHERE idProducto = :idProducto AND idDepOrigen = :idDepOrigen")
    suspend fun getItem(idProducto: String, idDepOrigen: String): TransferenciaItemEntity?

    @Query("DELETE FROM transferencia_item WHERE idDepOrigen = :idDepOrigen")
    suspend fun limpiarOrigen(idDepOrigen: String)

    @Query("DELETE FROM transferencia_item WHERE idProducto = :idProducto AND idDepOrigen = :idDepOrigen")
    suspend fun eliminar(idProducto: String, idDepOrigen: String)

    @Query("DELETE FROM transferencia_item WHERE idDepOrigen = :idDepOrigen AND idProducto IN (:idsProducto)")
    suspend fun eliminarVarios(idDepOrigen: String, idsProducto: List<String>)

    @Query("SELECT COUNT(*) FROM transferencia_item WHERE idDepOrigen = :idDepOrigen")
    suspend fun contarItems(idDepOrigen: String): Int

    /**
     * Each origin that still holds at least one item, listed once.
     */
    @Query("SELECT DISTINCT idDepOrigen FROM transferencia_item")
    suspend fun getOrigenesPendientes(): List<String>

    /**
     * Changes only quantity and timestamp, and nothing happens if the key has no row.
     */
    @Query("UPDATE transferencia_item SET cantidad = :cantidad, fechaModificacion = :timestamp WHERE idProducto = :idProducto AND idDepOrigen = :idDepOrigen")
    suspend fun actualizarCantidad(idProducto: String, idDepOrigen: String, cantidad: Double, timestamp: Long)
}
