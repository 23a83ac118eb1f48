/*
 * Room data access for per-depot physical inventory counts, stored one row per product and depot.
 * Suspend queries read, overwrite and delete rows. getConteosPorDeposito streams a depot's rows as
 * a Flow that re-emits when the table changes. All inserts use REPLACE. reemplazarConteos runs a
 * batch delete and a batch upsert in one transaction, so both are committed together.
 */
package com.rallenix.controlar.inventario.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ConteoInventarioDao {

    /**
     * Overwrites the count instead of adding to it; when no row matches, nothing changes and no
     * row is created.
     */
    @Query("UPDATE conteo_inventario SET conteoFisico = :nuevaCantidad, fechaModificacion = :timestamp WHERE idProducto = :idProducto AND idDeposito = :idDeposito")
    abstract suspend fun actualizarCantidad(idProducto: String, idDeposito: String, nuevaCantidad: Double, timestamp: Long)

    @Query("SELECT COUNT(*) FROM conteo_inventario WHERE idDeposito = :idDeposito")
    abstract suspend fun contarProductos(idDeposito: String): Int

    @Query("DELETE FROM conteo_inventario WHERE idProducto = :idProducto AND idDeposito = :idDeposito")
    abstract suspend fun eliminarConteo(idProducto: String, idDeposito: String)

    /**
     * Room expands :idsProducto into one placeholder per list element.
     */
    @Query("DELETE FROM conteo_inventario WHERE idDeposito = :idDeposito AND idProducto IN (:idsProducto)")
    abstract suspend fun eliminarConteos(idDeposito: String, idsProducto: List<String>)

    /**
     * Returns null when the depot holds no row for that product.
     */
    @Query("SELECT * FROM conteo_inventario WHERE idProducto = :idProducto AND idDeposito = :idDeposito LIMIT 1")
    abstract suspend fun getConteo(idProducto: String, idDeposito: String): ConteoInventarioEntity?

    @Query("SELECT * FROM conteo_inventario WHERE idDeposito = :idDeposito ORDER BY sFamilia ASC, fechaModificacion DESC")
    abstract fun getConteosPorDeposito(idDeposito: String): Flow<List<ConteoInventarioEntity>>

    /**
     * Lists each depot that has at least one row, once, sorted as text, so "10" comes before "9".
     */
    @Query("SELECT idDeposito FROM conteo_inventario GROUP BY idDeposito ORDER BY idDeposito ASC")
    abstract suspend fun getDepositosConConteoPendiente(): List<String>

    @Query("DELETE FROM conteo_inventario WHERE idDeposito = :idDeposito")
    abstract suspend fun limpiarDeposito(idDeposito: String)

    // Borra los productos indicados del depósito y guarda los conteos nuevos; cada paso se omite si su lista está vacía
    @Transaction
    open suspend fun reemplazarConteos(
        idDeposito: String,
        idsEliminar: List<String>,
        guardar: List<ConteoInventarioEntity>
    ) {
        // The delete runs before the upsert, so an id that is in both lists ends up saved.
        if (idsEliminar.isNotEmpty()) {
            eliminarConteos(idDeposito, idsEliminar)
        }
        if (guardar.isNotEmpty()) {
            upsertConteos(guardar)
        }
    }

    /**
     * REPLACE removes the row with the same idProducto and idDeposito, then inserts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertConteo(conteo: ConteoInventarioEntity)

    /**
     * Rows are inserted in list order, so when two elements share a key, the later one stays.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertConteos(conteos: List<ConteoInventarioEntity>)
}
