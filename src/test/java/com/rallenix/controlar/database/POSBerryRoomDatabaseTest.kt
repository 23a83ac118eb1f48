/*
 * Checks the Room database that `POSBerryRoomDatabase.getDatabase` hands out for the current
 * `LocalPOS` domain, running under Robolectric. Each test first sets the domain to "tienda" and
 * closes the database afterwards. The tests write rows through the DAOs and read them back:
 * catalog tables, paginated and full-text product search, and rows keyed by product and deposit.
 * One test closes and reopens the database mid-test to prove the rows were written to storage.
 * Another switches the domain to show that each domain gets its own file.
 */
package com.rallenix.controlar.database

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.control.data.ControlEnCursoEntity
import com.rallenix.controlar.data.room.DepositoEntity
import com.rallenix.controlar.data.room.EmpresaEntity
import com.rallenix.controlar.data.room.FamiliaEntity
import com.rallenix.controlar.data.room.PermisosXRolEntity
import com.rallenix.controlar.data.room.ProductoEntity
import com.rallenix.controlar.data.room.ProveedorEntity
import com.rallenix.controlar.data.room.TipoMovStockEntity
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class POSBerryRoomDatabaseTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Called again after `closeDatabase` returns a new instance, and the persistence test relies
     * on that; the instance also follows whatever domain is set at call time.
     */
    private fun db() = POSBerryRoomDatabase.getDatabase(ctx)

    @Before
    fun dominio() {
        // Must run before any `db()` call, because the domain picks which database file opens, as
        // `cadaDominioAbreSuPropioArchivo` shows with the "otra" file.
        LocalPOS.localPOS.dominio = "tienda"
    }

    @After
    fun cerrar() = POSBerryRoomDatabase.closeDatabase()

    /**
     * Builds a `ProductoEntity` by position, filling only what the tests read: empresa "e1", price
     * 10.0, the id repeated as the third field, and supplier code "P" plus the id (so "100" gives
     * the "P100" checked below). Because the constructor is positional, reordering
     * `ProductoEntity` fields of the same type would silently move these values.
     */
    private fun producto(
        id: String, nombre: String, familia: String, bactivo: String?,
        ean: String? = null, plu: Int? = null, eanBulto: String? = null, depositos: String? = null
    ) = ProductoEntity(
        id, "e1", id, ean, null, null, null, null, nombre, 10.0,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        familia, null, bactivo, null, null, null, null, plu, null, null, null, eanBulto,
        null, "P$id", null, null, null, depositos, null, null, null, null, null, null, null, null, null
    )

    @Test
    fun catalogoSeGuardaYSeLeePorControlarDao() = runBlocking {
        val dao = db().controlarDao()
        dao.insertFamilias(listOf(FamiliaEntity("f1", "e1", "BEBIDAS", "T", null)))
        dao.insertProveedores(listOf(
            ProveedorEntity("v1", "e1", "P01", "Zeta SA", null, null, null, null, null, null, null, "T", null),
            ProveedorEntity("v2", "e1", "P02", "Alfa SRL", null, null, null, null, null, null, null, "T", null)
        ))
        dao.insertDepositos(listOf(DepositoEntity("d1", "e1", 3, "Central", "T", 12, 0)))
        dao.insertTiposMovStock(listOf(TipoMovStockEntity("t1", "e1", "Transferencia", 0, "T")))
        dao.insertEmpresa(EmpresaEntity("e1", "Tienda SA", "tienda", "$", 2, 7, null, null, null, null, null, null, null))
        dao.insertPermisosXRol(listOf(
            PermisosXRolEntity("r1", "e1", "rol1", "INVENTARIO", "F", null, null, null, null),
            PermisosXRolEntity("r2", "e1", "rol1", null, null, "productos", "T", "F", "F")
        ))

        assertEquals(listOf("BEBIDAS"), dao.getAllFamilias().first().map { it.sfamilia })
        // Zeta is inserted before Alfa but comes back second, so `getAllProveedores` orders by
        // company name.
        assertEquals(listOf("Alfa SRL", "Zeta SA"), dao.getAllProveedores().first().map { it.srazonsocial })
        assertEquals(2, dao.getProveedorCount())
        assertEquals("Central", dao.getAllDepositos().first().single().sdescripcion)
        // Deposit number 3 maps to warehouse code 12, the sixth constructor value; an unknown
        // number such as 9 gives null rather than a default.
        assertEquals(12, dao.getWarehouseCode(3))
        assertNull(dao.getWarehouseCode(9))
        assertEquals("t1", dao.getTipoMovStock("Transferencia")?.id)
        assertEquals(1, dao.getAllTiposMovStock().size)
        assertEquals(2, dao.getPermisosByRol("rol1").size)
        // `checkPermiso` returns the stored flag ("F") for the role and module, and null when no
        // row exists (PRECIOS), so callers must handle a missing permission separately from a
        // denied one.
        assertEquals("F", dao.checkPermiso("rol1", "INVENTARIO"))
        assertNull(dao.checkPermiso("rol1", "PRECIOS"))
        assertEquals("T", dao.checkPermisoTabla("rol1", "productos")?.bpuedeeditar)
        assertEquals("Tienda SA", dao.getEmpresa()?.srazonsocial)
        dao.deleteAllEmpresas()
        assertNull(dao.getEmpresa())
    }

    @Test
    fun busquedasDeProductosPaginadasPorFamiliaYTextoCompleto() = runBlocking {
        val dao = db().controlarDao()
        dao.insertFamilias(listOf(
            FamiliaEntity("f1", "e1", "BEBIDAS", "T", null),
            FamiliaEntity("f2", "e1", "LIMPIEZA", "T", null),
            FamiliaEntity("f3", "e1", "VACIA", "T", null)
        ))
        dao.insertProductos(listOf(
            producto("100", "Coca Cola 500", "BEBIDAS", "T", ean = "7790001", plu = 42, eanBulto = "17790001", depositos = "1, 3"),
            producto("205", "Coca Cola Zero", "BEBIDAS", "F"),
            producto("A7", "Lavandina [1L]", "LIMPIEZA", null)
        ))

        // Three products with page size 2: offset 0 returns 2 rows and offset 2 returns the
        // remaining 1.
        assertEquals(2, dao.getProductosPaginated(2, 0).size)
        assertEquals(1, dao.getProductosPaginated(2, 2).size)
        // The family count includes the inactive "205", unlike the search below, and page 2 of
        // size 1 within BEBIDAS is "205", after "100".
        assertEquals(2, dao.countProductosByFamilia("BEBIDAS"))
        assertEquals(listOf("205"), dao.getProductosByFamiliaPaginated("BEBIDAS", 1, 1).map { it.id })
        // the inactive product is left out of the search and of the families with stock
        assertEquals(listOf("100"), dao.buscarProductosPaginated("coca", 10, 0).map { it.id })
        // Each word of the query matches as a prefix and all words must match, so "co 500" finds
        // only "Coca Cola 500".
        assertEquals(1, dao.countBuscarProductos("co 500"))
        // Search also matches EAN prefixes: "779" finds product "100" through its EAN "7790001".
        assertEquals(listOf("100"), dao.buscarProductos("779").map { it.id })
        assertEquals(listOf("A7"), dao.buscarProductos("lavandina [1l]").map { it.id })
        // A stray quote is tolerated and operator-like text such as `OR ( *` gives zero matches
        // instead of failing, so raw user input can be passed straight in.
        assertEquals(listOf("100"), dao.buscarProductos("\"coca").map { it.id })
        assertEquals(0, dao.countBuscarProductos("coca\" OR ( *"))
        // VACIA has no products and is left out; LIMPIEZA stays because its only product has a
        // null `bactivo`, which counts as active.
        assertEquals(listOf("BEBIDAS", "LIMPIEZA"), dao.getAllAgruparPor().first().map { it.sfamilia })

        assertEquals("Coca Cola 500", dao.getProductoById("100")?.snombre)
        assertEquals("100", dao.getProductoByEanBulto("17790001")?.id)
        assertEquals("100", dao.getProductoByPlu(42)?.id)
        // "A7" is skipped as non-numeric, so the maximum numeric product code is 205.
        assertEquals(205, dao.getMaxCodigoProductoNumerico())
        // Only "F" marks a product inactive; "A7" with a null flag is not listed.
        assertEquals(listOf("205"), dao.getIdsProductosInactivos())
        assertEquals("P100", dao.getScodProveedorByProductoId("100"))
        // The deposit list "1, 3" contains a space after the comma and still matches deposit 3.
        assertEquals(listOf("100"), dao.getAllProductosDepositoFisico(3).first().map { it.id })

        // a product replaced by a sync is searched by its new name only
        dao.insertProductos(listOf(producto("100", "Pepsi 500", "BEBIDAS", "T")))
        // Re-inserting id "100" replaced the row, and the text index now holds only the new name.
        assertEquals(0, dao.countBuscarProductos("coca"))
        assertEquals(listOf("100"), dao.buscarProductos("peps").map { it.id })
    }

    @Test
    fun conteosHistorialYTransferenciasGuardanUnaFilaPorClaveYPersisten() = runBlocking {
        // Counts are keyed by product and deposit, and transfer items by product and origin; every
        // other field is fixed so that only those keys vary.
        fun conteo(dep: String, cant: Double) =
            ConteoInventarioEntity("p1", dep, 1, "Coca", "100", null, null, null, cant, 0.0, 1L, 1L)
        fun item(origen: String, cant: Double) =
            TransferenciaItemEntity("p1", origen, 1, "Coca", "100", null, cant, 5.0, 1L, 2L)
        var base = db()
        base.conteoInventarioDao().upsertConteo(conteo("A", 5.0))
        base.conteoInventarioDao().upsertConteo(conteo("B", 2.0))
        // Same product and deposit as the first upsert, so 7.0 replaces 5.0 instead of adding a
        // row.
        base.conteoInventarioDao().upsertConteo(conteo("A", 7.0))
        base.historialInventarioDao().insertar(HistorialInventarioEntity(0, "A", 1, "Central", 10L, true, "ok", 1, "[]"))
        // Id 0 lets Room generate the key; `insertar` returns the new id, which is used for the
        // lookup and delete below.
        val id = base.historialInventarioDao().insertar(HistorialInventarioEntity(0, "A", 1, "Central", 20L, false, "error", 1, "[]"))
        base.transferenciaItemDao().upsert(item("A", 1.0))
        base.transferenciaItemDao().upsert(item("B", 4.0))
        base.transferenciaItemDao().upsert(item("A", 3.0))
        base.controlarDao().upsertControlEnCurso(ControlEnCursoEntity("m1", "i1", "p1", cantidadContada = 1.0))
        // Same movement "m1" with a different item id, so this adds a second row.
        base.controlarDao().upsertControlEnCurso(ControlEnCursoEntity("m1", "i2", "p1", cantidadContada = 2.0))

        // Closing and reopening proves that every row below was read from the database file and
        // not from the open instance.
        POSBerryRoomDatabase.closeDatabase()
        base = db()
        assertEquals(listOf(7.0), base.conteoInventarioDao().getConteosPorDeposito("A").first().map { it.conteoFisico })
        assertEquals(listOf(2.0), base.conteoInventarioDao().getConteosPorDeposito("B").first().map { it.conteoFisico })
        // History comes back newest `fecha` first: 20 before 10.
        assertEquals(listOf(20L, 10L), base.historialInventarioDao().getHistorial().first().map { it.fecha })
        assertEquals(false, base.historialInventarioDao().getById(id)?.exito)
        base.historialInventarioDao().eliminar(id)
        assertEquals(listOf(10L), base.historialInventarioDao().getHistorial().first().map { it.fecha })
        val trans = base.transferenciaItemDao()
        assertEquals(listOf(3.0), trans.getItems("A").first().map { it.cantidad })
        // Origins are compared as a set because the query's order is not part of what is checked.
        assertEquals(setOf("A", "B"), trans.getOrigenesPendientes().toSet())
        trans.actualizarCantidad("p1", "B", 6.0, 3L)
        assertEquals(6.0, trans.getItem("p1", "B")?.cantidad)
        // Removing the only product listed for origin A leaves it with zero items, while origin B
        // is untouched.
        trans.eliminarVarios("A", listOf("p1"))
        assertEquals(0, trans.contarItems("A"))
        // Sorted because two rows share movement "m1" and their order is not asserted.
        assertEquals(listOf("i1", "i2"), base.controlarDao().getControlEnCurso("m1").map { it.idMovStockItem }.sorted())
    }

    @Test
    fun cadaDominioAbreSuPropioArchivo() = runBlocking {
        // The empresa is written under "tienda". Switching to "otra" must give another instance
        // and a database file named after the domain. Switching back must reopen the "tienda"
        // data.
        val tienda = db()
        tienda.controlarDao().insertEmpresa(EmpresaEntity("e1", "Tienda SA", null, null, null, null, null, null, null, null, null, null, null))
        LocalPOS.localPOS.dominio = "otra"
        val otra = db()
        assertNotSame(tienda, otra)
        assertNull(otra.controlarDao().getEmpresa())
        assertTrue(ctx.getDatabasePath("otra").exists())
        LocalPOS.localPOS.dominio = "tienda"
        assertEquals("Tienda SA", db().controlarDao().getEmpresa()?.srazonsocial)
    }
}
