/*
 * SyncRepository sits between a cloud API client, a local DAO and a private SharedPreferences
 * file. The public suspend entry points for login, sync and the send operations switch to
 * Dispatchers.IO and hand off to private helpers, which call the api, log the outcome and return
 * the api's Result. Read methods pass straight through to the dao, some as Flow streams and some
 * as one-shot suspend queries. The auth token is shared state: login and restoreSession push it
 * into the api and persist or read it under cloud_token, and logout clears both copies. Product
 * sync replaces the local product table with the server's list, but only after a successful fetch.
 */
package com.rallenix.controlar.cloud

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.data.room.ControlarDao
import com.rallenix.controlar.data.room.DepositoEntity
import com.rallenix.controlar.data.room.EmpresaEntity
import com.rallenix.controlar.data.room.FamiliaEntity
import com.rallenix.controlar.data.room.PermisosXRolEntity
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.data.room.ProveedorEntity
import com.rallenix.controlar.data.room.TipoMovStockEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class SyncRepository(
    internal val api: CloudApiService,
    internal val dao: ControlarDao,
    private val context: Context
) {
    /**
     * Lazy, so the SharedPreferences file is first opened on first access rather than in the
     * constructor; every key below lives in this one file.
     */
    internal val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        private const val TAG = "ControlAr_"
        private const val PREFS_NAME = "SyncPrefs"
        private const val KEY_LAST_SYNC_TIME = "last_sync_time"
        private const val KEY_TOKEN = "cloud_token"
        private const val KEY_DOMINIO = "sync_dominio"
        private const val KEY_DML_PRODUCTOS = "dml_productos"
        private const val KEY_DML_PROVEEDORES = "dml_proveedores"
        private const val KEY_DML_FAMILIAS = "dml_familias"
        private const val KEY_DML_DEPOSITOS = "dml_depositos"
        private const val KEY_DML_TIPOS_MOV_STOCK = "dml_tipos_mov_stock"
        private const val KEY_DML_EMPRESA = "dml_empresa"
    }

    // --- Auth ---

    suspend fun login(realm: String, username: String, password: String): Result<LoginResponse> = withContext(
        Dispatchers.IO) {
        loginSuspend(realm, username, password)
    }

    /**
     * Asks the api, not prefs, so after a new process start this stays whatever the api reports
     * until restoreSession or login installs a token.
     */
    fun isLoggedIn(): Boolean = api.isAuthenticated()

    /**
     * The stored token is installed without any server check, so true means only that a non-empty
     * token was found in prefs. Both null and "" return false.
     */
    fun restoreSession(): Boolean {
        val token = prefs.getString(KEY_TOKEN, null)
        return if (!token.isNullOrEmpty()) {
            api.setToken(token)
            Log.i(TAG, "SyncRepository.restoreSession: token restaurado desde SharedPreferences")
            true
        } else {
            Log.i(TAG, "SyncRepository.restoreSession: no hay token guardado")
            false
        }
    }

    /**
     * The api gets an empty string rather than null, and the prefs key is removed. A later
     * restoreSession then returns false. apply() writes to disk asynchronously.
     */
    fun logout() {
        api.setToken("")
        prefs.edit().remove(KEY_TOKEN).apply()
        Log.i(TAG, "SyncRepository.logout: token eliminado")
    }

    // --- Full Sync ---

    suspend fun syncAll(dominio: String): Result<Unit> = withContext(
        Dispatchers.IO) {
        // The wrapper only picks the IO dispatcher; the sync itself and its Result come from
        // runSyncAll.
        runSyncAll(dominio)
    }

    // --- Sync in background ---

    suspend fun syncInBackground(dominio: String): Result<Unit> = withContext(Dispatchers.IO) {
        // syncInBackgroundSuspend calls syncAll, which switches to IO again; the nested
        // withContext keeps the same dispatcher.
        syncInBackgroundSuspend(dominio)
    }

    // --- Products ---
    suspend fun getProductoCount(): Int = dao.getProductoCount()

    /**
     * A null max from the dao becomes 0, so callers always get an Int.
     */
    suspend fun getMaxCodigoProductoNumerico(): Int =
        dao.getMaxCodigoProductoNumerico() ?: 0

    suspend fun getProductoById(id: String): ProductoEntity? =
        dao.getProductoById(id)

    /**
     * Fetch first, then replace. On a failed fetch the local table is left as it was. On success,
     * deleting before inserting means products missing from the server's list no longer remain
     * locally.
     */
    suspend fun syncProductos(): Result<Unit> = withContext(Dispatchers.IO) {
        Log.i(TAG, "SyncRepository.syncProductos: iniciando sync de productos")
        val result = api.getProductos()
        if (result.isFailure) {
            val ex = result.exceptionOrNull()
            Log.e(TAG, "SyncRepository.syncProductos: fallo — ${ex?.message}")
            // isFailure was just checked, so exceptionOrNull is non-null and the !! cannot throw
            // here.
            return@withContext Result.failure(ex!!)
        }
        dao.deleteAllProductos()
        // Reached only on success, so getOrNull holds the list and the !! holds.
        val productos = result.getOrNull()!!
        dao.insertProductos(productos)
        Log.i(TAG, "SyncRepository.syncProductos: productos actualizados (${productos.size})")
        Result.success(Unit)
    }

    /**
     * Returns 0L when no sync time was ever stored.
     */
    fun getLastSyncTime(): Long = prefs.getLong(KEY_LAST_SYNC_TIME, 0L)

    /**
     * Each read of the property calls the dao again and hands back a new Flow.
     */
    val productos: Flow<List<ProductoEntity>>
        get() = dao.getAllProductos()

    fun getProductosDepositoFisico(idDeposito: Int): Flow<List<ProductoEntity>> =
        dao.getAllProductosDepositoFisico(idDeposito)

    fun getProductosByFamilia(familia: String): Flow<List<ProductoEntity>> =
        dao.getProductosByFamilia(familia)

    suspend fun getIdsProductosInactivos(): List<String> =
        dao.getIdsProductosInactivos()

    // --- Providers ---

    val proveedores: Flow<List<ProveedorEntity>>
        get() = dao.getAllProveedores()

    // --- Families ---

    val familias: Flow<List<FamiliaEntity>>
        get() = dao.getAllFamilias()

    // --- Agrupar Por ---

    fun getAgruparPor(): Flow<List<FamiliaEntity>> = dao.getAllAgruparPor()

    // --- Depositos ---

    fun getDepositos(): Flow<List<DepositoEntity>> = dao.getAllDepositos()

    // --- Empresa ---

    suspend fun getEmpresa(): EmpresaEntity? = dao.getEmpresa()

    // --- TipoMovStock ---

    suspend fun getTipoMovStock(tipo: String): TipoMovStockEntity? =
        dao.getTipoMovStock(tipo)

    suspend fun getTiposMovStockAll(): List<TipoMovStockEntity> =
        dao.getAllTiposMovStock()

    // --- Product search & pagination ---

    suspend fun buscarProductos(query: String): List<ProductoEntity> =
        dao.buscarProductos(query)

    /**
     * limit and offset go to the dao unchanged; this layer does no paging arithmetic.
     */
    suspend fun getProductosPaginated(limit: Int, offset: Int): List<ProductoEntity> =
        dao.getProductosPaginated(limit, offset)

    suspend fun getProductosByFamiliaPaginated(familia: String, limit: Int, offset: Int): List<ProductoEntity> =
        dao.getProductosByFamiliaPaginated(familia, limit, offset)

    suspend fun buscarProductosPaginated(query: String, limit: Int, offset: Int): List<ProductoEntity> =
        dao.buscarProductosPaginated(query, limit, offset)

    /**
     * Without an explicit limit, at most 50 rows are requested.
     */
    suspend fun getProductosByFamiliaLimited(familia: String, limit: Int = 50): List<ProductoEntity> =
        dao.getProductosByFamiliaLimited(familia, limit)

    suspend fun countProductosByFamilia(familia: String): Int =
        dao.countProductosByFamilia(familia)

    suspend fun countBuscarProductos(query: String): Int =
        dao.countBuscarProductos(query)

    // --- Lookup ---

    suspend fun getProductoByEanBulto(ean: String): ProductoEntity? =
        dao.getProductoByEanBulto(ean)

    /**
     * Looks up by PLU number; a miss gives null rather than a failure.
     */
    suspend fun getProductoByPlu(plu: Int): ProductoEntity? =
        dao.getProductoByPlu(plu)

    // --- Send prices to server ---

    suspend fun enviarPrecios(items: List<PrecioUpdate>): Result<Boolean> = withContext(Dispatchers.IO) {
        enviarPreciosSuspend(items)
    }

    /**
     * The public parameter order is (nombre, item), but the helper takes (item, nombre), and the
     * call here follows the helper's order.
     */
    suspend fun crearProducto(nombre: String, item: ProductoUpdate): Result<Boolean> = withContext(Dispatchers.IO) {
        crearProductoSuspend(item, nombre)
    }

    suspend fun enviarProducto(item: ProductoUpdate): Result<Boolean> = withContext(Dispatchers.IO) {
        enviarProductoSuspend(item)
    }

    /**
     * Only ids cross to the server; the local product rows are not touched.
     */
    suspend fun enviarEtiquetas(productIds: List<String>): Result<Boolean> = withContext(Dispatchers.IO) {
        enviarEtiquetasSuspend(productIds)
    }

    // --- Permisos ---

    suspend fun tienePermiso(permiso: String): Boolean {
        // A missing role on the local POS means no restriction. With a role, a missing permission
        // row also allows. Of stored values only "T" allows: "F" or any other string returns
        // false.
        val idRol = LocalPOS.localPOS.idRol ?: return true // sin rol = permitir
        val valor = dao.checkPermiso(idRol, permiso)
        return valor == null || valor == "T" // sin registro = permitir; T = permitir
    }

    /**
     * Same rule as tienePermiso, but per table and on the bpuedeeditar column. No role or no row
     * allows; a row allows editing only when bpuedeeditar is exactly "T".
     */
    suspend fun puedeEditar(tabla: String): Boolean {
        val idRol = LocalPOS.localPOS.idRol ?: return true
        val entity: PermisosXRolEntity? = dao.checkPermisoTabla(idRol, tabla)
        return entity == null || entity.bpuedeeditar == "T"
    }

    suspend fun deleteAllPermisosXRol() {
        dao.deleteAllPermisosXRol()
    }

    // --- Codigos de barras ---

    suspend fun enviarCodigosDeBarras(items: List<BarcodeUpdate>): Result<Boolean> = withContext(Dispatchers.IO) {
        enviarCodigosDeBarrasSuspend(items)
    }

    /**
     * The api Result is returned as-is either way. On failure the token already held in the api
     * and in prefs is left in place, not cleared.
     */
    private suspend fun loginSuspend(
        realm: String,
        username: String,
        password: String
    ): Result<LoginResponse> {
        Log.i(TAG, "SyncRepository.login: realm=$realm, username=$username")
        val result = api.login(realm, username, password)
        if (result.isSuccess) {
            // getOrThrow cannot throw here because success was already checked.
            val token = result.getOrThrow().accessToken
            // The api uses the token for later calls, and it is stored under cloud_token.
            api.setToken(token)
            prefs.edit().putString(KEY_TOKEN, token).apply()
            Log.i(TAG, "SyncRepository.login: token almacenado en SharedPreferences")
        } else {
            Log.e(TAG, "SyncRepository.login: fallo — ${result.exceptionOrNull()?.message}")
        }
        return result
    }

    /**
     * The try turns anything syncAll throws into Result.failure, so callers of syncInBackground
     * only ever see a Result. Failures log as warnings, not errors.
     */
    private suspend fun syncInBackgroundSuspend(dominio: String): Result<Unit> {
        return try {
            Log.i(TAG, "SyncRepository.syncInBackground: iniciando sync en background para dominio=$dominio")
            // Goes through the public syncAll, so the IO switch and runSyncAll's Result are the
            // same as for a foreground sync.
            val result = syncAll(dominio)
            if (result.isSuccess) {
                Log.i(TAG, "SyncRepository.syncInBackground: sync en background exitoso")
            } else {
                Log.w(TAG, "SyncRepository.syncInBackground: sync en background fallo — ${result.exceptionOrNull()?.message}")
            }
            result
        } catch (e: Exception) {
            Log.w(TAG, "SyncRepository.syncInBackground: excepcion — ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Nothing local changes and nothing is retried here. Callers get the api result unchanged.
     */
    private suspend fun enviarPreciosSuspend(items: List<PrecioUpdate>): Result<Boolean> {
        Log.i(TAG, "SyncRepository.enviarPrecios: enviando ${items.size} items")
        val result = api.enviarPrecios(items)
        if (result.isSuccess) {
            Log.i(TAG, "SyncRepository.enviarPrecios: OK")
        } else {
            Log.e(TAG, "SyncRepository.enviarPrecios: fallo — ${result.exceptionOrNull()?.message}")
        }
        return result
    }

    /**
     * The dao is read before any network call, so a missing company row ends the operation
     * locally.
     */
    private suspend fun crearProductoSuspend(
        item: ProductoUpdate,
        nombre: String
    ): Result<Boolean> {
        Log.i(TAG, "SyncRepository.crearProducto: creando ${item.id}")
        val entity = dao.getEmpresa()
        // Creating a product needs the registered company's id, so without one it fails before any api
        // call and nothing reaches the server.
        if (entity == null) {
            Log.e(TAG, "SyncRepository.crearProducto: no hay empresa registrada")
            return Result.failure(Exception("No hay empresa configurada"))
        }
        // The company id from the local row is sent along with the name and item. With several
        // company rows, which one getEmpresa returns is decided by the dao.
        val result = api.crearProducto(nombre, item, entity.id)
        if (result.isSuccess) {
            Log.i(TAG, "SyncRepository.crearProducto: OK")
        } else {
            Log.e(TAG, "SyncRepository.crearProducto: fallo — ${result.exceptionOrNull()?.message}")
        }
        return result
    }

    /**
     * Unlike crearProductoSuspend, this needs no registered company and sends only the item.
     */
    private suspend fun enviarProductoSuspend(item: ProductoUpdate): Result<Boolean> {
        Log.i(TAG, "SyncRepository.enviarProducto: enviando ${item.id}")
        // A failure comes back in the Result and is only logged here; nothing local is rolled back
        // or retried.
        val result = api.enviarProducto(item)
        if (result.isSuccess) {
            Log.i(TAG, "SyncRepository.enviarProducto: OK")
        } else {
            Log.e(TAG, "SyncRepository.enviarProducto: fallo — ${result.exceptionOrNull()?.message}")
        }
        return result
    }

    /**
     * Sends only product ids. A failure is logged, not thrown, and the api result is returned as-is.
     */
    private suspend fun enviarEtiquetasSuspend(productIds: List<String>): Result<Boolean> {
        Log.i(TAG, "SyncRepository.enviarEtiquetas: enviando ${productIds.size} productos")
        // An empty id list is still passed to the api; only the log shows the count, e.g.
        // "enviando 0 productos".
        val result = api.enviarEtiquetas(productIds)
        if (result.isSuccess) {
            Log.i(TAG, "SyncRepository.enviarEtiquetas: OK")
        } else {
            Log.e(TAG, "SyncRepository.enviarEtiquetas: fallo — ${result.exceptionOrNull()?.message}")
        }
        return result
    }

    /**
     * Returns the api result unchanged and only logs. An empty list is still sent, not skipped.
     */
    private suspend fun enviarCodigosDeBarrasSuspend(items: List<BarcodeUpdate>): Result<Boolean> {
        Log.i(TAG, "SyncRepository.enviarCodigosDeBarras: enviando ${items.size} items")
        // As with the other send helpers, the Boolean inside a successful Result comes from the
        // api and is not looked at here.
        val result = api.enviarCodigosDeBarras(items)
        if (result.isSuccess) {
            Log.i(TAG, "SyncRepository.enviarCodigosDeBarras: OK")
        } else {
            Log.e(TAG, "SyncRepository.enviarCodigosDeBarras: fallo — ${result.exceptionOrNull()?.message}")
        }
        return result
    }
}
