/*
 * Keeps one Room database per domain open as a process-wide singleton. getDatabase reads the
 * current domain from LocalPOS. If that domain differs from the one the open instance was built
 * for, it closes that instance, then reuses or builds one under the companion lock. INSTANCE and
 * currentDominio are the shared state and are always set or cleared together. buildDatabase holds
 * the builder settings and a callback that clears sync preference keys when Room drops the data.
 * closeDatabase clears both fields, so the next getDatabase call opens a fresh instance.
 */
package com.rallenix.controlar.database

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.control.data.ControlEnCursoEntity
import com.rallenix.controlar.data.room.DepositoEntity
import com.rallenix.controlar.data.room.EmpresaEntity
import com.rallenix.controlar.data.room.FamiliaEntity
import com.rallenix.controlar.data.room.PermisosXRolEntity
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.data.room.ProductoFtsEntity
import com.rallenix.controlar.data.room.ProveedorEntity
import com.rallenix.controlar.data.room.TipoMovStockEntity
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/**
 * Schema version 8. With fallbackToDestructiveMigration, a version change drops the data instead
 * of migrating it.
 */
@Database(
    entities = [
        TablaControlar::class, ConteoInventarioEntity::class, HistorialInventarioEntity::class,
        ProductoEntity::class, ProveedorEntity::class, FamiliaEntity::class, DepositoEntity::class,
        TipoMovStockEntity::class, EmpresaEntity::class, PermisosXRolEntity::class,
        ControlEnCursoEntity::class, TransferenciaItemEntity::class, ProductoFtsEntity::class
    ],
    version = 8,
    exportSchema = false
)
abstract class POSBerryRoomDatabase : RoomDatabase() {
    abstract fun tablaControlarDao(): TablaControlarDao
    abstract fun controlarDao(): com.rallenix.controlar.data.room.ControlarDao

    abstract fun conteoInventarioDao(): com.rallenix.controlar.inventario.data.ConteoInventarioDao
    abstract fun historialInventarioDao(): com.rallenix.controlar.inventario.data.HistorialInventarioDao
    abstract fun transferenciaItemDao(): com.rallenix.controlar.transferencia.data.TransferenciaItemDao

    companion object {
        /**
         * Volatile so the unlocked fast path in getDatabase sees an instance that another thread
         * published under the lock.
         */
        @Volatile
        private var INSTANCE: POSBerryRoomDatabase? = null

        /**
         * The domain the open INSTANCE was built for; it is null whenever INSTANCE is null.
         */
        @Volatile
        private var currentDominio: String? = null

        private const val TAG = "ControlAr_DB"

        /**
         * The domain string is used directly as the database file name, so each domain keeps its
         * own file.
         */
        private fun buildDatabase(context: Context, dbName: String): POSBerryRoomDatabase {
            val appContext = context.applicationContext
            return Room.databaseBuilder(
                appContext,
                POSBerryRoomDatabase::class.java,
                dbName
            )
                .setJournalMode(JournalMode.TRUNCATE)
                .fallbackToDestructiveMigration()
                .addCallback(object : Callback() {
                    // Room calls this only when it has dropped the tables, so timestamps kept in
                    // SyncPrefs no longer describe rows that exist.
                    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                        // Clear the sync timestamps since the DB is gone
                        val prefs = appContext.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE)
                        prefs.edit()
                            .remove("dml_productos")
                            .remove("dml_proveedores")
                            .remove("dml_familias")
                            .remove("dml_depositos")
                            .remove("dml_tipos_mov_stock")
                            .remove("dml_empresa")
                            .apply()
                        Log.i(TAG, "onDestructiveMigration: cleared sync DML timestamps")
                    }
                })
                .build()
        }

        /**
         * A blank domain falls back to the name controlar. For example, after calls with domain
         * abc and then xyz, the abc file is closed and a separate xyz file is opened.
         */
        fun getDatabase(context: Context): POSBerryRoomDatabase {
            // Use domain-scoped database name
            val dominio = LocalPOS.localPOS.dominio.takeIf { !it.isBlank() } ?: "controlar"

            // If domain changed, close current instance and reset
            if (INSTANCE != null && currentDominio != null && currentDominio != dominio) {
                Log.i(TAG, "Domain changed from '$currentDominio' to '$dominio', switching database")
                // The reset takes the same lock as creation, so closing and rebuilding do not
                // interleave. The domain is checked again under the lock: another thread may
                // already have switched, and the instance it built must stay open.
                synchronized(this) {
                    if (currentDominio == null || currentDominio == dominio) return@synchronized
                    try {
                        INSTANCE?.close()
                    } catch (e: Exception) {
                        Log.w(TAG, "Error closing previous database: ${e.message}")
                    }
                    // Clearing both fields sends this call into the creation block below, which
                    // builds the instance for the new domain.
                    INSTANCE = null
                    currentDominio = null
                }
            }

            // Double-checked locking for thread-safe singleton
            var instance = INSTANCE
            // INSTANCE is read once into a local, so a non-null value skips the lock entirely.
            if (instance == null) {
                synchronized(this) {
                    // Check again with lock held
                    instance = INSTANCE
                    if (instance != null) {
                        instance
                    } else {
                        try {
                            // If this build fails, the file is deleted and built once more. That
                            // second build is not guarded, so its exception reaches the caller.
                            instance = buildDatabase(context, dominio)
                            INSTANCE = instance
                            currentDominio = dominio
                            Log.i(TAG, "Database opened: $dominio")
                        } catch (e: Exception) {
                            // DB file may be corrupted or schema unreadable — delete and recreate
                            Log.e(TAG, "Database corrupted, recreating: ${e.message}")
                            // deleteDatabase takes the same name that was passed to the builder,
                            // so only this domain's file is removed.
                            context.applicationContext.deleteDatabase(dominio)
                            instance = buildDatabase(context, dominio)
                            INSTANCE = instance
                            currentDominio = dominio
                        }
                    }
                }
            }

            // The value is non-null here, because it was either read non-null or assigned inside
            // the lock.
            return instance!!
        }

        /**
         * Close the database connection.
         */
        fun closeDatabase() {
            // Takes the same lock as creation and domain switching, so a close cannot interleave
            // with a build.
            synchronized(this) {
                try {
                    INSTANCE?.close()
                } catch (e: Exception) {
                    Log.w(TAG, "Error closing database: ${e.message}")
                }
                INSTANCE = null
                currentDominio = null
                Log.i(TAG, "Database closed")
            }
        }
    }
}
