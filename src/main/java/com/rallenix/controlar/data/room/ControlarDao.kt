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

    // PRODUCTOS - CON FLOW PARA CONSULTAS REACTIVAS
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

    @Query("SELECT * FROM productos WHERE id = :id")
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
    WHERE productos_fts MATCH REPLACE('"' || REPLACE(TRIM(REPLACE(:query, '"', ' ')), ' ', '*" "') || '*"', '"*" ', '')
    AND IFNULL(p.bactivo, 'T') <> 'F' AND p.deletedon IS NULL
    ORDER BY p.snombre
""")
    /**
     * Each word of the search text becomes a quoted prefix term ("coca*" "col*"), so quotes,
     * brackets or operators typed by the user cannot break the FTS MATCH syntax. Hits join back
     * to productos by rowid. Only undeleted products whose bactivo is not 'F' are returned.
     */
    suspend fun buscarProductos(query: String): List<ProductoEntity>

    // BÚSQUEDA CON PAGINACIÓN
    @Query("""
    SELECT p.* FROM productos p
    INNER JOIN productos_fts fts ON p.rowid = fts.rowid
    WHERE productos_fts MATCH REPLACE('"' || REPLACE(TRIM(REPLACE(:query, '"', ' ')), ' ', '*" "') || '*"', '"*" ', '')
    AND IFNULL(p.bactivo, 'T') <> 'F' AND p.deletedon IS NULL
    ORDER BY p.snombre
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
    WHERE productos_fts MATCH REPLACE('"' || REPLACE(TRIM(REPLACE(:query, '"', ' ')), ' ', '*" "') || '*"', '"*" ', '')
    AND IFNULL(p.bactivo, 'T') <> 'F' AND p.deletedon IS NULL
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
     * family. Only families with at least one active product appear.
     */
    @Query(
        """
        SELECT f.* 
        FROM familias f 
        INNER JOIN productos p ON f.sfamilia = p.sfamilia 
        WHERE IFNULL(p.bactivo, 'T') <> 'F'
        AND IFNULL(f.bactivo, 'T') <> 'F'
        AND f.deletedon IS NULL
        GROUP BY f.sfamilia
        ORDER BY f.sfamilia
    """
    )
    fun getAllAgruparPor(): Flow<List<FamiliaEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFamilias(familias: List<FamiliaEntity>)

    @Query("DELETE FROM familias")
    suspend fun deleteAllFamilias()

    @Query("SELECT * FROM proveedores ORDER BY srazonsocial")
    fun getAllProveedores(): Flow<List<ProveedorEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProveedores(proveedores: List<ProveedorEntity>)

    @Query("DELETE FROM proveedores")
    suspend fun deleteAllProveedores()

    @Query("SELECT COUNT(*) FROM proveedores")
    suspend fun getProveedorCount(): Int

    /**
     * Returns the product's supplier code, or null when the product is missing or has none.
     */
    @Query("SELECT scodproveedor FROM productos WHERE id = :idProducto")
    suspend fun getScodProveedorByProductoId(idProducto: String): String?

    @Query("SELECT * FROM empresa LIMIT 1")
    suspend fun getEmpresa(): EmpresaEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmpresa(empresa: EmpresaEntity)

    @Query("DELETE FROM empresa")
    suspend fun deleteAllEmpresas()

    @Query("SELECT * FROM tipos_mov_stock")
    suspend fun getAllTiposMovStock(): List<TipoMovStockEntity>

    @Query("SELECT * FROM tipos_mov_stock WHERE stipomovstock = :tipo LIMIT 1")
    suspend fun getTipoMovStock(tipo: String): TipoMovStockEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTiposMovStock(tipos: List<TipoMovStockEntity>)

    @Query("DELETE FROM tipos_mov_stock")
    suspend fun deleteAllTiposMovStock()

    @Query("SELECT * FROM permisosxrol WHERE idrol = :idRol")
    suspend fun getPermisosByRol(idRol: String): List<PermisosXRolEntity>

    /**
     * Returns the bpermitido of one matching row, or null when the role has no row for that
     * permission.
     */
    @Query("SELECT bpermitido FROM permisosxrol WHERE idrol = :idRol AND spermiso = :permiso LIMIT 1")
    suspend fun checkPermiso(idRol: String, permiso: String): String?

    @Query(
        "SELECT * FROM permisosxrol WHERE idrol = :idRol AND idtabla = :tabla LIMIT 1",
    )
    /**
     * When several rows match, the first one is returned. Returns null if none match.
     */
    suspend fun checkPermisoTabla(idRol: String, tabla: String): PermisosXRolEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPermisosXRol(permisos: List<PermisosXRolEntity>)

    @Query("DELETE FROM permisosxrol")
    suspend fun deleteAllPermisosXRol()

    /**
     * Matches on seanbulto and returns null when nothing matches.
     */
    @Query("SELECT * FROM productos WHERE seanbulto = :ean LIMIT 1")
    suspend fun getProductoByEanBulto(ean: String): ProductoEntity?

    @Query("SELECT * FROM productos WHERE iplunumber = :plu LIMIT 1")
    suspend fun getProductoByPlu(plu: Int): ProductoEntity?

    @Query("SELECT MAX(CAST(scodproducto AS INTEGER)) FROM productos WHERE scodproducto GLOB '[0-9]*'")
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
     * Only an explicit 'F' counts as inactive. A null bactivo is treated as active by the
     * search queries.
     */
    @Query("SELECT id FROM productos WHERE bactivo = 'F'")
    suspend fun getIdsProductosInactivos(): List<String>

    /**
     * Maps iddeposito to the warehouse code kept in icustom1, or null when no deposit matches.
     */
    @Query("SELECT icustom1 FROM depositos WHERE iddeposito = :idDeposito LIMIT 1")
    suspend fun getWarehouseCode(idDeposito: Int): Int?

    // sdepositos lists the product's deposits separated by commas, e.g. "1,3".
    @Query("SELECT * FROM productos WHERE ',' || REPLACE(sdepositos, ' ', '') || ',' LIKE '%,' || :idDeposito || ',%'")
    fun getAllProductosDepositoFisico(idDeposito: Int): Flow<List<ProductoEntity>>
}
