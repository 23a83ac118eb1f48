/*
 * Room access to saved inventory history records keyed by a numeric id. getHistorial streams every
 * record, newest fecha first.
 */
package com.rallenix.controlar.inventario.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HistorialInventarioDao {
    @Query("SELECT * FROM historial_inventario ORDER BY fecha DESC")
    fun getHistorial(): Flow<List<HistorialInventarioEntity>>

    /**
     * Returns the row id; under REPLACE, an existing id is deleted and inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertar(historial: HistorialInventarioEntity): Long

    @Query("SELECT * FROM historial_inventario WHERE id = :id")
    suspend fun getById(id: Long): HistorialInventarioEntity?

    @Query("DELETE FROM historial_inventario WHERE id = :id")
    suspend fun eliminar(id: Long)
}
