/*
 * Room DAO for TablaControlar. Both inserts replace any row with the same id, and reads and bulk
 * deletes act on one imodo value at a time.
 */
package com.rallenix.controlar.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TablaControlarDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertar(items: List<TablaControlar>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun reemplazarItem(item: TablaControlar)

    /**
     * LIKE with an integer argument and no wildcards matches on the text form, so imodo 3 selects
     * only rows whose imodo is 3.
     */
    @Query("SELECT * FROM TablaControlar WHERE imodo LIKE :imodo")
    fun traerPorModo(imodo: Int): List<TablaControlar>

    @Query("DELETE FROM TablaControlar WHERE imodo LIKE :imodo")
    fun borrarTodoPorModo(imodo: Int)

    @Query("DELETE FROM TablaControlar WHERE id = :id")
    fun borrarPorId(id: String)
}
