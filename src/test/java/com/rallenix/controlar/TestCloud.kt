package com.rallenix.controlar

import android.content.Context
import cloudstub.CloudStub
import cloudstub.Store
import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase
import kotlinx.coroutines.runBlocking

/**
 * Servidor de prueba de la nube (stubs/server) para los tests: se arranca una vez por JVM en un
 * puerto libre de 127.0.0.1 y LocalPOS.apiURL queda apuntando a él.
 * Usuarios de stubs/server/seed.json: admin@demo / 1234 (todos los permisos) y
 * vendedor@demo / abcd (sin inventario ni edición de productos y stock).
 */
object TestCloud {
    private var servidor: CloudStub? = null

    /** El servidor en marcha (lo arranca si hace falta), con LocalPOS.apiURL apuntando a él. */
    @Synchronized
    fun servidor(): CloudStub {
        val s = servidor ?: CloudStub.start(0, "stubs/server/seed.json").also { servidor = it }
        LocalPOS.localPOS.apiURL = "http://127.0.0.1:${s.port()}/api/"
        return s
    }

    /** Datos del servidor, para cambiarlos o leer lo que llegó. */
    val store: Store get() = servidor().store()

    /** Agrega al servidor [cantidad] productos "Producto NN" (ids px-N) de la familia dada. */
    fun agregarProductos(cantidad: Int, idfamilia: String) = repeat(cantidad) {
        store.agregarProducto("px-$it", "Producto %02d".format(it), null, 100.0)
        store.guardar("productos", """{"id": "px-$it", "idfamilia": "$idfamilia"}""")
    }

    /** Detiene el servidor; el próximo uso arranca otro. */
    @Synchronized
    fun detener() {
        servidor?.stop()
        servidor = null
    }

    /**
     * Vuelve el servidor a la semilla y hace login + syncAll como LoginViewModel (sucursal, rol,
     * permisos y sesión en LocalPOS). preparar cambia los datos del servidor antes del login (p. ej.
     * un usuario de otro dominio). Devuelve el repositorio con la sesión abierta.
     */
    fun loginYSync(context: Context, usuario: String = "admin@demo", password: String = "1234", preparar: (Store) -> Unit = {}): SyncRepository = runBlocking {
        store.reiniciar()
        preparar(store)
        val dominio = usuario.substringAfter("@")
        val pos = LocalPOS.localPOS
        pos.dominio = dominio
        POSBerryRoomDatabase.closeDatabase()
        val api = CloudApiService()
        val repo = SyncRepository(api, POSBerryRoomDatabase.getDatabase(context).controlarDao(), context)
        repo.login(dominio, usuario, password).getOrThrow()
        val op = api.getOperadorSucursal(usuario).getOrThrow()
        pos.idSucursal = op.idSucursal
        pos.idRol = op.idRol
        repo.syncAll(dominio).getOrThrow()
        PermissionService.loadPermissions(repo)
        pos.usuario = usuario
        pos.password = password
        repo
    }
}
