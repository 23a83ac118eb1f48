package com.rallenix.controlar.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rallenix.controlar.control.data.ControlEnCursoEntity
import kotlinx.coroutines.flow.Flow

/**
 * Queries returning Flow re-emit whenever Room sees their table change; suspend queries return a
 * single snapshot.
 */
@Dao
interface ControlarDao {

    // ✅ PRODUCTOS - CON FLOW PARA CONSULTAS REACTIVAS
    @Query("SELECT * FROM productos")
    fun getAllProductos(): Flow<List<ProductoEntity>>

    @Query("SELECT * FROM productos WHERE sfamilia = :familia")
    fun getProductosByFamilia(familia: String): Flow<List<ProductoEntity>>

    // Versión con LIMIT
    @Query("SELECT * FROM productos WHERE sfamilia = :familia LIMIT :limit")
    suspend fun getProductosByFamiliaLimited(familia: String, limit: Int = 50): List<ProductoEntity>

    @Query("SELECT COUNT(*) FROM productos WHERE sfamilia = :familia")
    suspend fun countProductosByFamilia(familia: String): Int

    // CONSULTAS CON PAGINACIÓN - LIMIT y OFFSET
    @Query("SELECT * FROM productos LIMIT :limit OFFSET :offset")
    suspend fun getProductosPaginated(limit: Int, offset: Int): List<ProductoEntity>

    /**
     * The offset is counted in rows, so page 3 of 50 uses offset 100.
     */
    @Query("SELECT * FROM productos WHERE sfamilia = :familia LIMIT :limit OFFSET :offset")
    suspend fun getProductosByFamiliaPaginated(
        familia: String,
        limit: Int,
        offset: Int
    ): List<ProductoEntity>

    @Query("SELECT * FROM productos WHERE idproducto = :id")
    suspend fun getProductoById(id: String): ProductoEntity?

    @Query("SELECT COUNT(*) FROM productos")
    suspend fun getProductoCount(): Int

    /**
     * On a primary key conflict the stored row is replaced entirely.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProductos(productos: List<ProductoEntity>)

    /**
     * Clears the table before a full reload through insertProductos.
     */
    @Query("DELETE FROM productos")
    suspend fun deleteAllProductos()

    // BÚSQUEDA FTS - Se consulta contra la tabla virtual
    @Query("""
    SELECT p.* FROM productos p
    INNER JOIN productos_fts fts ON p.rowid = fts.rowid
    WHERE productos_fts MATCH :query 
    AND p.bactivo = 'S' AND p.deletedon IS NULL
    AND (p.bhabilitado = 'S' OR p.bhabilitado IS NULL)
    ORDER BY p.sdetalle
""")
    /**
     * The search string is passed straight to FTS MATCH, so it must be valid FTS query syntax.
     * Hits join back to productos by rowid. Only active, undeleted products whose bhabilitado is
     * 'S' or null are returned.
     */
    suspend fun buscarProductos(query: String): List<ProductoEntity>

    // BÚSQUEDA CON PAGINACIÓN
    @Query("""
    SELECT p.* FROM productos p
    INNER JOIN productos_fts fts ON p.rowid = fts.rowid
    WHERE productos_fts MATCH :query 
    AND p.bactivo = 'S' AND p.deletedon IS NULL
    AND (p.bhabilitado = 'S' OR p.bhabilitado IS NULL)
    ORDER BY p.sdetalle 
    LIMIT :limit OFFSET :offset
""")
    /**
     * Same filters as buscarProductos. The ORDER BY keeps pages stable, so limit 20 with offset 40
     * returns matches 41 to 60.
     */
    suspend fun buscarProductosPaginated(query: String, limit: Int, offset: Int): List<ProductoEntity>

    // CONTAR RESULTADOS DE BÚSQUEDA
    @Query("""
    SELECT COUNT(*) FROM productos p
    INNER JOIN productos_fts fts ON p.rowid = fts.rowid
    WHERE productos_fts MATCH :query 
    AND p.bactivo = 'S' AND p.deletedon IS NULL
    AND (p.bhabilitado = 'S' OR p.bhabilitado IS NULL)
""")
    /**
     * Keep this WHERE clause identical to the paginated search so the count matches the rows
     * actually paged.
     */
    suspend fun countBuscarProductos(query: String): Int

    @Query("SELECT * FROM depositos")
    fun getAllDepositos(): Flow<List<DepositoEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDepositos(depositos: List<DepositoEntity>)

    @Query("DELETE FROM depositos")
    suspend fun deleteAllDepositos()

    @Query("SELECT * FROM familias")
    fun getAllFamilias(): Flow<List<FamiliaEntity>>

    /**
     * The join yields one row per matching product, and GROUP BY collapses them to one row per
     * family. Only families with at least one active, enabled product appear.
     */
    @Query(
        """
        SELECT f.* 
        FROM familias f 
        INNER JOIN productos p ON f.sfamilia = p.sfamilia 
        WHERE p.bactivo = 'S' 
        AND f.bactivo = 'S' 
        AND f.deletedon IS NULL
        AND (p.bhabilitado = 'S' OR p.bhabilitado IS NULL)
        GROUP BY f.sfamilia
        ORDER BY f.sfamilia
    """
    )
    fun getAllAgruparPor(): Flow<List<FamiliaEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFamilias(familias: List<FamiliaEntity>)

    @Query("DELETE FROM familias")
    suspend fun deleteAllFamilias()

    @Query("SELECT * FROM proveedores ORDER BY sdetalle")
    fun getAllProveedores(): Flow<List<ProveedorEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProveedores(proveedores: List<ProveedorEntity>)

    @Query("DELETE FROM proveedores")
    suspend fun deleteAllProveedores()

    @Query("SELECT COUNT(*) FROM proveedores")
    suspend fun getProveedorCount(): Int

    /**
     * Returns the first matching row's code, or null when the product has no supplier row.
     */
    @Query("SELECT codigo_proveedor FROM productos_proveedor WHERE idproducto = :idProducto")
    suspend fun getScodProveedorByProductoId(idProducto: String): String?

    @Query("SELECT * FROM empresa LIMIT 1")
    suspend fun getEmpresa(): EmpresaEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmpresa(empresa: EmpresaEntity)

    @Query("SELECT * FROM tipos_movstock ORDER BY iorden ASC")
    suspend fun getAllTiposMovStock(): List<TipoMovStockEntity>

    @Query("SELECT * FROM tipos_movstock WHERE stipomovstock = :tipo LIMIT 1")
    suspend fun getTipoMovStock(tipo: String): TipoMovStockEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTiposMovStock(tipos: List<TipoMovStockEntity>)

    @Query("DELETE FROM tipos_movstock")
    suspend fun deleteAllTiposMovStock()

    @Query("SELECT * FROM permisos_x_rol WHERE idrol = :idRol")
    suspend fun getPermisosByRol(idRol: String): List<PermisosXRolEntity>

    /**
     * Returns the sestado of one matching row, or null when the role has no row for that
     * permission.
     */
    @Query("SELECT sestado FROM permisos_x_rol WHERE idrol = :idRol AND stablapermiso = :permiso LIMIT 1")
    suspend fun checkPermiso(idRol: String, permiso: String): String?

    @Query(
        "SELECT * FROM permisos_x_rol WHERE idrol = :idRol AND stablapermiso = :tabla ORDER BY icustom1 ASC",
    )
    /**
     * When several rows match, the one with the lowest icustom1 is returned. Returns null if none
     * match.
     */
    suspend fun checkPermisoTabla(idRol: String, tabla: String): PermisosXRolEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPermisosXRol(permisos: List<PermisosXRolEntity>)

    @Query("DELETE FROM permisos_x_rol")
    suspend fun deleteAllPermisosXRol()

    /**
     * Matches on idproductocodbarr and returns null when nothing matches.
     */
    @Query("SELECT * FROM productos WHERE idproductocodbarr = :ean LIMIT 1")
    suspend fun getProductoByEanBulto(ean: String): ProductoEntity?

    @Query("SELECT * FROM productos WHERE iplucliente = :plu LIMIT 1")
    suspend fun getProductoByPlu(plu: Int): ProductoEntity?

    @Query("SELECT MAX(CAST(sproductocodigo AS INTEGER)) FROM productos WHERE sproductocodigo GLOB '[0-9]*'")
    suspend fun getMaxCodigoProductoNumerico(): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertControlEnCurso(item: ControlEnCursoEntity)

    @Query("SELECT * FROM control_en_curso WHERE idmovstock = :idMovStock")
    suspend fun getControlEnCurso(idMovStock: String): List<ControlEnCursoEntity>

    /**
     * Lists each movement with pending control rows once.
     */
    @Query("SELECT DISTINCT idmovstock FROM control_en_curso")
    suspend fun getMovStockIdsConControlEnCurso(): List<String>

    /**
     * Removes only the rows of one movement; other movements keep their progress.
     */
    @Query("DELETE FROM control_en_curso WHERE idmovstock = :idMovStock")
    suspend fun deleteControlEnCurso(idMovStock: String)

    @Query("DELETE FROM control_en_curso")
    suspend fun deleteAllControlEnCurso()

    /**
     * Only an explicit 'N' counts as disabled. A null bhabilitado is treated as enabled by the
     * search queries.
     */
    @Query("SELECT idproducto FROM productos WHERE bhabilitado = 'N'")
    suspend fun getIdsProductosInactivos(): List<String>

    /**
     * Maps iddeposito to icoddeposito, or null when no deposit matches.
     */
    @Query("SELECT icoddeposito FROM depositos WHERE iddeposito = :idDeposito LIMIT 1")
    suspend fun getWarehouseCode(idDeposito: Int): Int?

    @Query("SELECT * FROM productos WHERE icoddeposito = :idDeposito")
    fun getAllProductosDepositoFisico(idDeposito: Int): Flow<List<ProductoEntity>>
}
