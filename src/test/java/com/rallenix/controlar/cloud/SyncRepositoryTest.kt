/*
 * Drives SyncRepository and CloudApiService against the local cloud server that TestCloud seeds,
 * checking both what lands in Room and what the server stores. Each test starts with loginYSync,
 * which resets the server to its seed, logs in, syncs and loads permissions, so the counts here
 * are those of the seed. A new CloudApiService gets the session only through restoreSession on a
 * repository built on it; the last call of the second test shows the server rejecting a service
 * without one.
 */
package com.rallenix.controlar.cloud

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.database.POSBerryRoomDatabase
import com.rallenix.controlar.inventario.data.MovStockItemRequest
import com.rallenix.controlar.inventario.data.MovStockRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncRepositoryTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * This is a getter, not a stored value: each use asks POSBerryRoomDatabase for the database
     * again. That matters because loginYSync closes the database and reopens it.
     */
    private val dao get() = POSBerryRoomDatabase.getDatabase(ctx).controlarDao()

    @Test
    fun loginSyncCompletoEIncremental() = runBlocking {
        val repo = TestCloud.loginYSync(ctx)
        // A fresh repository given a wrong password returns a failure Result instead of throwing.
        assertTrue(SyncRepository(CloudApiService(), dao, ctx).login("demo", "admin@demo", "mala").isFailure)

        // El primer sync trae todo el catálogo
        assertEquals(8, dao.getProductoCount())
        assertEquals(3, dao.getAllFamilias().first().size)
        assertEquals(2, dao.getProveedorCount())
        assertEquals(2, dao.getAllDepositos().first().size)
        assertEquals(5, dao.getAllTiposMovStock().size)
        assertEquals(3, dao.getEmpresa()?.icantidadlistasdeprecios)
        assertTrue(PermissionService.canInventario && PermissionService.canEditarProductos)

        // El siguiente trae solo lo cambiado: el cambio local de otro producto no se pisa
        TestCloud.store.cambiarPrecio("p-001", 2600.0)
        // The local edit is written straight into Room, so only a pull that rewrote unchanged rows
        // could undo it.
        dao.insertProductos(listOf(dao.getProductoById("p-002")!!.copy(snombre = "cambio local")))
        assertTrue(repo.syncAll("demo").isSuccess)
        assertEquals(2600.0, dao.getProductoById("p-001")!!.rpreciou, 0.0)
        assertEquals("cambio local", dao.getProductoById("p-002")!!.snombre)

        // Logging in again as the seller reloads PermissionService, whose flags are shared by the
        // whole process, so the earlier admin values are replaced.
        TestCloud.loginYSync(ctx, "vendedor@demo", "abcd")
        assertFalse(PermissionService.canInventario || PermissionService.canEditarProductos || PermissionService.canEditarStock)
        assertTrue(PermissionService.canConsultarPrecios)
    }

    @Test
    fun enviosLleganAlServidor() = runBlocking {
        TestCloud.loginYSync(ctx)
        // Como cada herramienta: servicio nuevo con la sesión guardada
        val api = CloudApiService()
        val repo = SyncRepository(api, dao, ctx)
        assertTrue(repo.restoreSession())
        val store = TestCloud.store

        assertTrue(repo.enviarPrecios(listOf(PrecioUpdate("p-003", 990.0, 1000.0, null, null, null, null, null))).isSuccess)
        // The first number in PrecioUpdate lands in rpreciou. The null price fields reach the
        // server as JSON null, as the check on rpreciou3 shows.
        assertEquals(990.0, store.fila("productos", "p-003").get("rpreciou").asDouble, 0.0)
        assertTrue(store.fila("productos", "p-003").get("rpreciou3").isJsonNull)

        val nuevo = Gson().fromJson("""{"id":"p-100","stipoproducto":"P","scodproducto":"1009","idfamilia":"fam-2",
            "rpreciou":1500.0,"bactivo":"T","besfraccionado":"F","bpublicarweb":"F","boferta":"F","bseriado":"F",
            "bmostrarenkiosco":"F","brg5329":"F"}""", ProductoUpdate::class.java)
        // The name goes as a separate argument. The server fills sfamilia from idfamilia fam-2,
        // which is Bebidas in the seed.
        assertTrue(repo.crearProducto("Jugo de Naranja 1L", nuevo).isSuccess)
        assertEquals("Bebidas", store.fila("productos", "p-100").get("sfamilia").asString)
        // Sending the same product with only sean changed keeps the name given at creation.
        assertTrue(repo.enviarProducto(nuevo.copy(sean = "7790002000032")).isSuccess)
        assertEquals("7790002000032", store.fila("productos", "p-100").get("sean").asString)
        assertEquals("Jugo de Naranja 1L", store.fila("productos", "p-100").get("snombre").asString)

        // Only the last number is checked here: it becomes rcantunidadesporbulto on the server
        // row.
        assertTrue(repo.enviarCodigosDeBarras(listOf(BarcodeUpdate("p-005", "7790002000025", "7790002000049", null, null, null, "17790002000022", 6.0))).isSuccess)
        assertEquals(6.0, store.fila("productos", "p-005").get("rcantunidadesporbulto").asDouble, 0.0)
        assertTrue(repo.enviarEtiquetas(listOf("p-001", "p-100")).isSuccess)
        // Labels are stored as one row per product id, in the order they were sent.
        assertEquals(listOf("p-001", "p-100"), store.filas("etiquetas").map { it.get("idproducto").asString })

        assertTrue(repo.syncProductos().isSuccess)
        // syncProductos pulls the product created on the server into Room, price included.
        assertEquals(1500.0, dao.getProductoById("p-100")!!.rpreciou, 0.0)

        // Transferencia de 3 unidades del depósito 1 al 2: los items mueven el stock
        val f = "2025-02-01T10:00:00.000Z"
        assertTrue(api.postMovStock(MovStockRequest(id = "m-1", idempresa = "emp-1", idnumdoc = 16, fmovimiento = f, fcarga = f,
            idtipomovstock = "tms-2", iddepdestino = 2, iddeporigen = 1, fcreacion = f, fmodificacion = f)).isSuccess)
        val alta = MovStockItemRequest(id = "mi-1", idmovstock = "m-1", idempresa = "emp-1", iddeposito = 2, idproducto = "p-001",
            rcantidad = 3.0, rcantidadorig = 3.0, soperadorcreacion = "admin@demo", fcreacion = f)
        assertTrue(api.postMovStockItem(alta).isSuccess)
        assertTrue(api.postMovStockItem(alta.copy(id = "mi-2", iddeposito = 1, isumaresta = -1)).isSuccess)
        // Each item moves 3 units in its own deposit, and the outgoing one carries isumaresta -1.
        // The seed stock of p-001 is therefore 5 in deposit 2 (5+3=8) and 20 in deposit 1
        // (20-3=17).
        assertEquals(8.0, api.getStock("dep-2").getOrThrow().first { it.idProducto == "p-001" }.rStock, 0.0)
        assertEquals(17.0, api.getStock("dep-1").getOrThrow().first { it.idProducto == "p-001" }.rStock, 0.0)
        assertEquals(listOf("m-1"), api.getMovimientos(1, false, "2025-02-01", "2025-02-01T23:59:59").getOrThrow().map { it.id })
        assertEquals(2, api.getMovimientoItems("m-1").getOrThrow().size)
        // It returns 16, the idnumdoc of m-1 posted above.
        assertEquals(16, api.getUltimoNumDocMovStock(1).getOrThrow())

        assertTrue(api.postInventoryPostings("""{"Remarks":"Recuento","Lines":[{"ItemCode":"1001","CountedQuantity":4}]}""").isSuccess)
        // The inventory body goes as a raw JSON string and is stored as a single row.
        assertEquals(1, store.filas("inventory_postings").size)

        // Sin sesión el servidor rechaza la llamada
        assertTrue(CloudApiService().getStock("dep-1").isFailure)
    }

    @Test
    fun ventasYPuntosDeVentaFiltradosPorElCliente() {
        TestCloud.loginYSync(ctx)
        val api = CloudApiService()
        SyncRepository(api, dao, ctx).restoreSession()
        // La venta anulada (v-2) no cuenta; cada item lleva la fecha y el signo de su venta
        val items = api.getVentasItemsDesde(1, "2025-01-10T00:00:00-03:00").getOrThrow()
        // The comparison includes order, so the order in which the server returns the items is
        // part of the check.
        assertEquals(listOf("vi-1", "vi-2", "vi-4"), items.map { it.id })
        assertEquals(1, items.last().iaplicstock)
        assertEquals("2025-01-12T10:15:00-03:00", items.last().fdocumento)
        // El PV inactivo del depósito 2 queda fuera
        assertEquals(listOf(3), api.getPuntosVentaDeDeposito(2).getOrThrow())
        assertEquals(listOf(1, 2, 3), api.getPuntosVenta(1).getOrThrow().map { it.idPV })
    }
}
