/*
 * Robolectric UI tests drive the inventory-count screen through Compose semantics. Each test
 * launches InventarioActivity and opens a warehouse, then enters codes through the text field, the
 * suggestion list or a delivered camera result. It checks what the screen shows and the
 * per-product, per-warehouse rows read back through the count DAO. The helpers build on each
 * other: tocar and contar wait through esperar, and contar needs the quantity dialog to be showing
 * before it presses keys. Sending tests then read TestCloud.store rows for the movement header,
 * its items, resulting stock and SAP postings, and every test depends on TestCloud.loginYSync
 * running first.
 */
package com.rallenix.controlar.inventario

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.database.POSBerryRoomDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w700dp-h1000dp")
class InventarioActivityTest {
    /**
     * The empty rule launches nothing itself; ActivityScenario starts the activity, and the rule
     * is used only to find nodes and wait.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Each test must call iniciar, because cerrar closes this unconditionally and a lateinit
     * property that was never set throws on access.
     */
    private lateinit var scenario: ActivityScenario<InventarioActivity>
    /**
     * This is a getter rather than a stored value, so each access calls getDatabase again instead
     * of keeping an instance across the closeDatabase in cerrar.
     */
    private val dao get() = POSBerryRoomDatabase.getDatabase(app).conteoInventarioDao()

    @Before
    fun abrir() {
        TestCloud.loginYSync(app)
    }

    @After
    fun cerrar() {
        // The activity is closed before the database, so nothing on screen still holds the
        // database while it is shut.
        scenario.close()
        POSBerryRoomDatabase.closeDatabase()
    }

    private fun iniciar() {
        scenario = ActivityScenario.launch(InventarioActivity::class.java)
    }

    // Antes de cada consulta corre lo pendiente del hilo principal (el ViewModel sigue ahí)
    private fun esperar(condicion: () -> Boolean) = rule.waitUntil(15_000) { rule.waitForIdle(); condicion() }
    /**
     * Matches by substring, so "Contados:" is found in "Contados: 1" and "Stock: 20" in a longer
     * dialog line; an empty node list means the text is absent.
     */
    private fun hay(texto: String) = rule.onAllNodesWithText(texto, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun tocar(texto: String) {
        esperar { hay(texto) }
        // After the substring wait, the click targets the first node whose whole text equals
        // texto, so a name repeated on screen resolves to its first occurrence.
        rule.onAllNodesWithText(texto).onFirst().performClick()
    }
    /**
     * Limiting the match to clickable nodes inside a dialog keeps keypad keys such as "2" from
     * colliding with the same text in the list behind; onNode fails if several or none match.
     */
    private fun tecla(t: String) = rule.onNode(hasText(t) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    /**
     * Returns null when no row exists for that product and warehouse, which the assertNull and ?.
     * checks below rely on; deposito defaults to "dep-1".
     */
    private fun conteo(idProducto: String, deposito: String = "dep-1") = runBlocking { dao.getConteo(idProducto, deposito) }

    private fun abrirDeposito(nombre: String) {
        tocar(nombre)
        // "Contados:" appears only once the chosen warehouse's count screen is up, so later steps
        // do not type into the warehouse list.
        esperar { hay("Contados:") }
    }

    private fun escribir(codigo: String) {
        // onNode needs exactly one editable field on screen; the IME action is what submits the
        // typed code, since plain input only shows suggestions (see the "agua" step).
        rule.onNode(hasSetTextAction()).performTextInput(codigo)
        rule.onNode(hasSetTextAction()).performImeAction()
    }

    // El diálogo de cantidad se cierra una vez guardado el conteo
    private fun confirmar() {
        tecla("Confirmar")
        // Without this wait, the next scan could be typed while the previous dialog is still
        // closing.
        esperar { !hay("Confirmar") }
    }

    // Tipea el código y confirma en el teclado la cantidad (sin teclas, la inicial 1)
    private fun contar(codigo: String, vararg teclas: String) {
        escribir(codigo)
        esperar { hay("Confirmar") }
        // Keys are pressed in order, so "2", "0" enters 20, and "Bulto", "2" switches the unit
        // before the digit.
        teclas.forEach(::tecla)
        confirmar()
    }

    private fun volver() = rule.onNode(hasContentDescription("Volver")).performClick()

    @Test
    fun contarSumaPorDepositoConBalanzaQrYCodigoDesconocido() {
        // Clearing the branch makes both warehouses appear, so "Depósito Trastienda" can be opened
        // at the end of this test.
        LocalPOS.localPOS.idSucursal = null
        iniciar()
        abrirDeposito("Depósito Salón")
        escribir("7790001000019")
        // con permiso de ver stock el diálogo lo muestra
        esperar { hay("Stock: 20") }
        // Confirming with no keys stores the initial quantity 1; the second scan of the same code
        // adds to it, giving 1 + 1 = 2.
        confirmar()
        contar("7790001000019")
        assertEquals(2.0, conteo("p-001")!!.conteoFisico, 0.0)
        // EAN de bulto (10 uds): 1 bulto suma 10; Bulto elegido en el teclado: 2 x 12 de Azúcar
        contar("17790001000016")
        // The bundle code adds 10 units of p-001 to the existing 2, giving 12.
        assertEquals(12.0, conteo("p-001")!!.conteoFisico, 0.0)
        contar("7790001000026", "Bulto", "2")
        // Two bundles of 12 are recorded as 2 × 12 = 24 units of p-002.
        assertEquals(24.0, conteo("p-002")!!.conteoFisico, 0.0)
        // sugerencia: parte del nombre y se elige de la lista
        rule.onNode(hasSetTextAction()).performTextInput("agua")
        tocar("Agua Mineral 2L")
        confirmar()
        assertEquals(1.0, conteo("p-003")!!.conteoFisico, 0.0)
        // etiqueta de balanza: prefijo 20, PLU 00008, 1,500 kg; se suma sin diálogo
        escribir("2000008015009")
        // No dialog opens for this code, so the test waits on the DAO value rather than on
        // "Confirmar".
        esperar { conteo("p-008")?.conteoFisico == 1.5 }
        // QR de seriados con dos lotes, recibido de la cámara
        rule.onNode(hasContentDescription("Leer QR")).performClick()
        scenario.onActivity { actividad ->
            val pedido = shadowOf(actividad).peekNextStartedActivityForResult()
            shadowOf(actividad).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "{S1;1007;1;1}{S2;1007;1;1}"))
        }
        esperar { conteo("p-007")?.conteoFisico == 2.0 }
        // Each serial line adds 1, giving 2, and both lot identifiers end up in the stored JSON.
        assertTrue(conteo("p-007")!!.loteNumberLinesJson!!.let { "S1" in it && "S2" in it })
        escribir("999")
        // An unknown code only shows a message; no row is written for it.
        esperar { hay("Producto no encontrado: 999") }

        // el mismo producto en el otro depósito lleva su propio conteo
        volver()
        abrirDeposito("Depósito Trastienda")
        contar("7790001000019")
        assertEquals(1.0, conteo("p-001", "dep-2")!!.conteoFisico, 0.0)
        // The dep-2 row starts from 1 on its own, while the dep-1 row for the same product keeps
        // its 12.
        assertEquals(12.0, conteo("p-001")!!.conteoFisico, 0.0)
    }

    @Test
    fun editarEliminarFiltrarYRetomarODescartarAlVolver() {
        // rol sin permiso de ver stock: conteo ciego
        PermissionService.canVerStock = false
        iniciar()
        esperar { hay("Depósito Salón") }
        // con sucursal asignada solo se lista su depósito
        assertFalse(hay("Depósito Trastienda"))
        abrirDeposito("Depósito Salón")
        escribir("7790001000019")
        // Waiting on the EAN line proves the dialog is open before checking that no stock line is
        // shown.
        esperar { hay("EAN: 7790001000019") }
        assertFalse(hay("Stock:"))
        confirmar()
        contar("7790001000033")
        esperar { hay("Agua Mineral 2L") && hay("Yerba Mate 1kg") }

        tocar("Todas las familias")
        // Selecting Bebidas hides Yerba Mate; tapping the selected label again reopens the menu so
        // the filter can go back to all families.
        tocar("Bebidas")
        esperar { !hay("Yerba Mate 1kg") }
        tocar("Bebidas")
        tocar("Todas las familias")

        tocar("Yerba Mate 1kg")
        tocar("Editar cantidad")
        tecla("5")
        confirmar()
        // Editing replaces the quantity rather than adding to it: the earlier 1 becomes 5, not 6.
        assertEquals(5.0, conteo("p-001")!!.conteoFisico, 0.0)
        tocar("Agua Mineral 2L")
        tocar("Eliminar de la lista")
        // Deleting needs a second confirmation, and only after it does the row disappear from the
        // DAO.
        tocar("Eliminar")
        esperar { conteo("p-003") == null }

        // al volver, el depósito queda marcado y ofrece continuar o descartar
        volver()
        esperar { hay("En progreso") }
        tocar("Depósito Salón")
        tocar("Continuar")
        esperar { hay("Contados: 1") }
        // Continuing keeps the stored rows, so the single counted product still has 5.
        assertEquals(5.0, conteo("p-001")!!.conteoFisico, 0.0)
        volver()
        esperar { hay("En progreso") }
        tocar("Depósito Salón")
        tocar("Descartar")
        esperar { hay("Contados: 0") }
        // Discarding deletes the warehouse's rows, leaving the count at 0 and no row for p-001.
        assertNull(conteo("p-001"))
    }

    @Test
    fun puntosDeVentaYEnvioConDiferencias() {
        iniciar()
        abrirDeposito("Depósito Salón")
        contar("7790001000019", "2", "0") // igual al stock (20)
        contar("7790001000026", "4", "0") // sobre el stock (35)
        contar("7790001000033", "4", "0") // bajo el stock (48)
        rule.onNode(hasContentDescription("Guardar inventario")).performClick()
        esperar { hay("PV 1 · Caja 1") }
        // The confirmation step shows the point of sale, the app version and the device before the
        // send can continue.
        assertTrue(hay("Versión 1.98 · Android 11") && hay("PDA Trastienda"))
        tocar("Continuar")
        tocar("Enviar inventario")
        esperar { hay("Elegí el depósito a contar") }

        val store = TestCloud.store
        // The header is the one movstock row other than the existing "mov-1", which identifies the
        // movement this send created.
        val cabecera = store.filas("movstock").single { it.get("id").asString != "mov-1" }
        assertEquals("Inventario", cabecera.get("stipomovstock").asString)
        val items = store.filas("movstockitems").filter { it.get("idmovstock").asString == cabecera.get("id").asString }
        // Items are written only for differences: p-001 matches its stock and gets none, p-002
        // gives 40 − 35 = 5, and p-003 gives 40 − 48 = −8.
        assertEquals(mapOf("p-002" to 5.0, "p-003" to -8.0), items.associate { it.get("idproducto").asString to it.get("rcantidad").asDouble })
        // After the send, stock in warehouse 1 equals the counted amounts.
        assertEquals(listOf(20.0, 40.0, 40.0), listOf("p-001", "p-002", "p-003").map { store.stock(1, it) })
        // A successful send empties the local counts for dep-1.
        assertTrue(runBlocking { dao.getConteosPorDeposito("dep-1").first() }.isEmpty())

        rule.onNode(hasContentDescription("Ver historial de inventarios")).performClick()
        esperar { hay("Enviado") }
        // The history entry records the warehouse and the 3 sent products.
        assertTrue(hay("Depósito Salón") && hay("3 productos"))
    }

    @Test
    fun envioSinServidorMuestraElErrorYConservaLosConteos() {
        iniciar()
        abrirDeposito("Depósito Salón")
        contar("7790001000019")
        rule.onNode(hasContentDescription("Guardar inventario")).performClick()
        tocar("Continuar")
        // The server is stopped only after reaching the send screen, so every earlier step still
        // works and only the send itself fails.
        TestCloud.detener()
        tocar("Enviar inventario")
        esperar { hay("No se pudo enviar") }
        // A failed send leaves the local count in place for a retry.
        assertEquals(1.0, conteo("p-001")!!.conteoFisico, 0.0)
    }

    @Test
    fun faltantesEnCeroYRecargaDesdeElHistorial() {
        iniciar()
        abrirDeposito("Depósito Salón")
        contar("7790001000019")
        rule.onNode(hasContentDescription("Guardar inventario")).performClick()
        tocar("Continuar")
        tocar("Completar faltantes en 0 y enviar")
        esperar { hay("Elegí el depósito a contar") }
        // los no contados quedan en 0, salvo el seriado (p-007)
        val store = TestCloud.store
        // With one product counted at 1, every other listed product is set to 0 except p-007,
        // which keeps its 3.
        assertEquals(listOf(1.0, 0.0, 0.0, 0.0, 0.0, 3.0, 0.0), listOf("p-001", "p-002", "p-003", "p-004", "p-005", "p-007", "p-008").map { store.stock(1, it) })

        rule.onNode(hasContentDescription("Ver historial de inventarios")).performClick()
        tocar("Enviado")
        tocar("Recargar items")
        // Reloading turns the sent lines back into local counts, including the zero-filled ones
        // such as p-004.
        esperar { hay("Contados: 6") }
        assertEquals(1.0, conteo("p-001")!!.conteoFisico, 0.0)
        assertEquals(0.0, conteo("p-004")!!.conteoFisico, 0.0)

        // eliminar la entrada del historial
        volver()
        rule.onNode(hasContentDescription("Ver historial de inventarios")).performClick()
        tocar("Enviado")
        tocar("Eliminar")
        esperar { hay("Aun no se envio ningun inventario.") }
        // Deleting the history entry removes it from Room as well as from the screen.
        assertTrue(runBlocking { POSBerryRoomDatabase.getDatabase(app).historialInventarioDao().getHistorial().first() }.isEmpty())
    }

    @Test
    fun envioSapAjustaPorVentasPosterioresYGuardaElPayload() {
        // dominio SAP: stock desde Room, sin descontar el del sistema
        TestCloud.loginYSync(app, "admin@itps") { it.guardar("usuarios", """{"dominio":"itps","usuario":"admin","password":"1234","idsucursal":1,"idrol":"rol-admin"}""") }
        iniciar()
        abrirDeposito("Depósito Salón")
        contar("7790001000019", "5") // p-001, ItemCode P001
        contar("7790001000033", "4") // p-003, ItemCode P002
        // venta de 2 de p-001 después del conteo
        val ahora = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))
        TestCloud.store.guardar("ventas", """{"id":"v-sap","iddeposito":1,"fdocumento":"$ahora","banulado":"F","iaplicstock":-1}""")
        // A sale of 2 units of p-001 in warehouse 1, not cancelled ("F"), and marked with
        // iaplicstock −1.
        TestCloud.store.guardar("ventasitems", """{"id":"vi-sap","idventa":"v-sap","idproducto":"p-001","rcantidad":2}""")
        val archivo = ByteArrayOutputStream()
        // Binds a byte stream to the Downloads URI ending in "/1", so the file the export writes
        // there can be read back below.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), archivo)
        rule.onNode(hasContentDescription("Guardar inventario")).performClick()
        tocar("Continuar")
        tocar("Enviar inventario")
        esperar { hay("Elegí el depósito a contar") }

        val lineas = TestCloud.store.filas("inventory_postings").single().getAsJsonArray("Lines").map { it.asJsonObject }
        // P001 is sent as its count of 5 minus the 2 sold afterwards, giving 3; P002 had no later
        // sale and stays at 4.
        assertEquals(mapOf("P001" to 3.0, "P002" to 4.0), lineas.associate { it.get("ItemCode").asString to it.get("CountedQuantity").asDouble })
        assertTrue(lineas.all { it.get("WarehouseCode").asString == "0001" })
        val nombre = shadowOf(app.contentResolver).insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        // The exported file name starts with "SAP_" followed by the warehouse name, with its space
        // replaced by an underscore.
        assertTrue(nombre, nombre.startsWith("SAP_Depósito_Salón_"))
        assertTrue(archivo.toString().contains("\"CountedQuantity\":3.0"))
    }
}
