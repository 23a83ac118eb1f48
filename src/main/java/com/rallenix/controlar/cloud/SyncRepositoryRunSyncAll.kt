/*
 * Pulls each catalog from the remote API into the local Room DAO in a fixed order: empresa,
 * productos, familias, proveedores, depositos, tipos de movimiento de stock, then permisos por
 * rol. Each of the first six stores the server's last DML marker in SharedPreferences under its
 * own "dml_" key and sends it back as the since-marker. Rows and the new marker are written only
 * when the server's marker is non-null and differs from the one sent. The first catalog that fails
 * returns its error at once, while permisos errors are logged and swallowed. Only a run that
 * reaches the end stores last_sync_time.
 */
package com.rallenix.controlar.cloud

import android.util.Log

/**
 * Ejecuta la sincronización incremental de todos los catálogos.
 *
 * Estrategia:
 * 1. Empresa (incremental por DML)
 * 2. Para cada catálogo:
 *    a. Leer DML guardado desde SharedPreferences
 *    b. Llamar al endpoint con el DML (null si es primera vez)
 *    c. Si hay cambios: borrar todo si era full sync, insertar, guardar nuevo DML
 *    d. Si fallo: devolver el error (salvo permisos, que continúan con datos locales)
 */
internal suspend fun SyncRepository.runSyncAll(dominio: String): Result<Unit> {
    Log.i("ControlAr_", "SyncRepository.syncAll: iniciando sync para dominio=$dominio")
    // The domain is stored before any network call, so it is kept even if the sync fails later.
    prefs.edit().putString("sync_dominio", dominio).apply()

    // ── 1. Empresa ───────────────────────────────────────────────────────
    Log.i("ControlAr_", "SyncRepository.syncAll: sincronizando empresa")
    val dmlEmpresa = prefs.getString("dml_empresa", null)
    val empresaResult = api.getEmpresaIncremental(dmlEmpresa)
    if (empresaResult.isFailure) {
        val error = empresaResult.exceptionOrNull()
        Log.e("ControlAr_", "SyncRepository.syncAll: fallo en getEmpresa — ${error?.message}")
        // exceptionOrNull is non-null for a failed Result, so the !! holds here. Returning skips
        // every later catalog and last_sync_time.
        return Result.failure(error!!)
    }

    // The failure branch has already returned, so this reads the success value.
    val empresaRes = empresaResult.getOrNull()!!
    // Example: with "A" stored, a server answer of "B" writes the data and stores "B", while an
    // answer of "A" or null leaves local data and the marker untouched. On a first run dmlEmpresa
    // is null, so any non-null server marker counts as new.
    if (empresaRes.ultimaModificacionDml != null && empresaRes.ultimaModificacionDml != dmlEmpresa) {
        // Datos nuevos - guardar
        if (dmlEmpresa == null) {
            // Old rows are cleared only when no marker was sent, because the answer is then the
            // full set. When a marker was sent, existing rows stay and only the changes are
            // inserted.
            dao.deleteAllEmpresas()
        }
        // A null data payload inserts nothing, but the marker below is still stored.
        empresaRes.data?.let { dao.insertEmpresa(it) }
        // The marker is written after the insert, so an exception from the DAO leaves the old
        // marker and the next run repeats the same request.
        prefs.edit().putString("dml_empresa", empresaRes.ultimaModificacionDml).apply()
        Log.i("ControlAr_", "SyncRepository.syncAll: empresa sincronizada, dml=${empresaRes.ultimaModificacionDml}")
    } else {
        Log.i("ControlAr_", "SyncRepository.syncAll: empresa sin cambios")
    }

    // ── 2. Productos ──────────────────────────────────────────────────────
    Log.i("ControlAr_", "SyncRepository.syncAll: sincronizando productos")
    // Example: "X" is stored but the productos table has 0 rows. The request goes out with null,
    // and the server returns "X", which differs from null. The table is then cleared, refilled and
    // "X" stored again.
    val dmlProductos = prefs.getString("dml_productos", null).let { dml ->
        // PROTECCIÓN: si el caché de productos está vacío pero existe un DML guardado,
        // forzar full sync (dml=null) para repoblar Room desde cero.
        if (dml != null && dao.getProductoCount() == 0) {
            Log.i("ControlAr_", "SyncRepository.syncAll: productos vacios pero con DML — forzando full sync")
            null
        } else dml
    }
    val productosResult = api.getProductosIncremental(dmlProductos)
    if (productosResult.isFailure) {
        val error = productosResult.exceptionOrNull()
        Log.e("ControlAr_", "SyncRepository.syncAll: fallo en getProductos — ${error?.message}")
        // Empresa's marker from this run is already saved, so the next run asks empresa only for
        // changes since it.
        return Result.failure(error!!)
    }

    val productosRes = productosResult.getOrNull()!!
    if (productosRes.ultimaModificacionDml != null && productosRes.ultimaModificacionDml != dmlProductos) {
        // dmlProductos is the value actually sent, possibly forced to null, so the forced case
        // also clears the table.
        if (dmlProductos == null) dao.deleteAllProductos()
        dao.insertProductos(productosRes.data)
        prefs.edit().putString("dml_productos", productosRes.ultimaModificacionDml).apply()
        Log.i("ControlAr_", "SyncRepository.syncAll: productos sincronizados (${productosRes.data.size}), dml=${productosRes.ultimaModificacionDml}")
    } else {
        Log.i("ControlAr_", "SyncRepository.syncAll: productos sin cambios")
    }

    // ── 3. Familias ───────────────────────────────────────────────────────
    Log.i("ControlAr_", "SyncRepository.syncAll: sincronizando familias")
    // Familias, depositos and tipos de movimiento de stock have no row-count check, so a stored
    // marker is sent as is even if the local table is empty.
    val dmlFamilias = prefs.getString("dml_familias", null)
    val familiasResult = api.getFamiliasIncremental(dmlFamilias)
    if (familiasResult.isFailure) {
        val error = familiasResult.exceptionOrNull()
        Log.e("ControlAr_", "SyncRepository.syncAll: fallo en getFamilias — ${error?.message}")
        return Result.failure(error!!)
    }

    val familiasRes = familiasResult.getOrNull()!!
    if (familiasRes.ultimaModificacionDml != null && familiasRes.ultimaModificacionDml != dmlFamilias) {
        if (dmlFamilias == null) dao.deleteAllFamilias()
        dao.insertFamilias(familiasRes.data)
        prefs.edit().putString("dml_familias", familiasRes.ultimaModificacionDml).apply()
        Log.i("ControlAr_", "SyncRepository.syncAll: familias sincronizadas (${familiasRes.data.size}), dml=${familiasRes.ultimaModificacionDml}")
    } else {
        Log.i("ControlAr_", "SyncRepository.syncAll: familias sin cambios")
    }

    // ── 4. Proveedores ────────────────────────────────────────────────────
    Log.i("ControlAr_", "SyncRepository.syncAll: sincronizando proveedores")
    // Same forced full sync rule as productos, driven by getProveedorCount.
    val dmlProveedores = prefs.getString("dml_proveedores", null).let { dml ->
        // Misma protección: caché vacío pero con DML → full sync
        if (dml != null && dao.getProveedorCount() == 0) {
            Log.i("ControlAr_", "SyncRepository.syncAll: proveedores vacios pero con DML — forzando full sync")
            null
        } else dml
    }
    val proveedoresResult = api.getProveedoresIncremental(dmlProveedores)
    if (proveedoresResult.isFailure) {
        val error = proveedoresResult.exceptionOrNull()
        Log.e("ControlAr_", "SyncRepository.syncAll: fallo en getProveedores — ${error?.message}")
        return Result.failure(error!!)
    }

    val proveedoresRes = proveedoresResult.getOrNull()!!
    if (proveedoresRes.ultimaModificacionDml != null && proveedoresRes.ultimaModificacionDml != dmlProveedores) {
        if (dmlProveedores == null) dao.deleteAllProveedores()
        dao.insertProveedores(proveedoresRes.data)
        prefs.edit().putString("dml_proveedores", proveedoresRes.ultimaModificacionDml).apply()
        Log.i("ControlAr_", "SyncRepository.syncAll: proveedores sincronizados (${proveedoresRes.data.size}), dml=${proveedoresRes.ultimaModificacionDml}")
    } else {
        Log.i("ControlAr_", "SyncRepository.syncAll: proveedores sin cambios")
    }

    // ── 5. Depositos ──────────────────────────────────────────────────────
    Log.i("ControlAr_", "SyncRepository.syncAll: sincronizando depositos")
    val dmlDepositos = prefs.getString("dml_depositos", null)
    val depositosResult = api.getDepositosIncremental(dmlDepositos)
    if (depositosResult.isFailure) {
        val error = depositosResult.exceptionOrNull()
        Log.e("ControlAr_", "SyncRepository.syncAll: fallo en getDepositos — ${error?.message}")
        return Result.failure(error!!)
    }

    val depositosRes = depositosResult.getOrNull()!!
    if (depositosRes.ultimaModificacionDml != null && depositosRes.ultimaModificacionDml != dmlDepositos) {
        if (dmlDepositos == null) dao.deleteAllDepositos()
        dao.insertDepositos(depositosRes.data)
        prefs.edit().putString("dml_depositos", depositosRes.ultimaModificacionDml).apply()
        Log.i("ControlAr_", "SyncRepository.syncAll: depositos sincronizados (${depositosRes.data.size}), dml=${depositosRes.ultimaModificacionDml}")
    } else {
        Log.i("ControlAr_", "SyncRepository.syncAll: depositos sin cambios")
    }

    // ── 6. Tipos de Movimiento de Stock ──────────────────────────────────
    Log.i("ControlAr_", "SyncRepository.syncAll: sincronizando tipos mov stock")
    val dmlTiposMovStock = prefs.getString("dml_tipos_mov_stock", null)
    val tiposResult = api.getTiposMovStockIncremental(dmlTiposMovStock)
    if (tiposResult.isFailure) {
        val error = tiposResult.exceptionOrNull()
        Log.e("ControlAr_", "SyncRepository.syncAll: fallo en getTiposMovStock — ${error?.message}")
        return Result.failure(error!!)
    }

    val tiposRes = tiposResult.getOrNull()!!
    if (tiposRes.ultimaModificacionDml != null && tiposRes.ultimaModificacionDml != dmlTiposMovStock) {
        if (dmlTiposMovStock == null) dao.deleteAllTiposMovStock()
        dao.insertTiposMovStock(tiposRes.data)
        prefs.edit().putString("dml_tipos_mov_stock", tiposRes.ultimaModificacionDml).apply()
        Log.i("ControlAr_", "SyncRepository.syncAll: tipos mov stock sincronizados (${tiposRes.data.size}), dml=${tiposRes.ultimaModificacionDml}")
    } else {
        Log.i("ControlAr_", "SyncRepository.syncAll: tipos mov stock sin cambios")
    }

    // ── 7. Permisos por Rol ────────────────────────────────────────────────────
    Log.i("ControlAr_", "SyncRepository.syncAll: sincronizando permisos x rol")
    // Si falla, se mantienen los datos locales y el sync continúa
    try {
        // No marker is used here, so every successful call replaces the whole permisos table.
        val permisosResult = api.getPermisosXRol()
        if (permisosResult.isSuccess) {
            val permisos = permisosResult.getOrNull()!!
            // Borrar permisos antiguos e insertar nuevos
            dao.deleteAllPermisosXRol()
            dao.insertPermisosXRol(permisos)
            Log.i("ControlAr_", "SyncRepository.syncAll: permisos sincronizados (${permisos.size})")
        } else {
            // Si falla, continuar con datos locales (ya existentes en Room)
            val error = permisosResult.exceptionOrNull()
            Log.w("ControlAr_", "SyncRepository.syncAll: fallo en getPermisosXRol — ${error?.message}")
            // No retornamos failure, continuamos con datos locales
        }
    } catch (e: Exception) {
        // The catch also covers exceptions thrown by the API call or the DAO. None of them reach
        // the caller, so a permisos problem never makes the run fail.
        Log.w("ControlAr_", "SyncRepository.syncAll: excepcion en permisos — ${e.message}")
        // Continuamos con datos locales
    }

    // ── Sync completo: persistir timestamp ────────────────────────────
    val now = System.currentTimeMillis()
    // Reached only when all six catalogs succeeded or were unchanged, whatever happened with
    // permisos. apply updates the in-memory preferences at once and writes them to disk in the
    // background.
    prefs.edit().putLong("last_sync_time", now).apply()
    Log.i("ControlAr_", "SyncRepository.syncAll: sync completo exitoso, lastSyncTime=$now")
    return Result.success(Unit)
}
