/*
 * Robolectric tests drive the product list and the product dialog on a tall, narrow screen after
 * TestCloud.loginYSync, whose repository is kept so products can be added and synced. The list
 * shows 50 rows at first and more on scrolling, and it narrows by search text, by family or by a
 * delivered scan. Creating and editing a product are checked against the server row matched by
 * name. A tapped row opens the dialog, whose Escanear button gets its result the same way as the
 * list's. The printing case stores a Bluetooth printer config and checks that saving leads to one
 * printed label.
 */
package com.rallenix.controlar.productos

import HPRTAndroidSDK.HPRTPrinterHelper
import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.configuracion.ImpresoraConfig
import com.rallenix.controlar.database.POSBerryRoomDatabase
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ProductosActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Kept from login so the test can sync products it adds to the store after the login has
     * finished.
     */
    private lateinit var repo: SyncRepository

    @Before
    fun sesion() {
        repo = TestCloud.loginYSync(app)
        prefs.edit().clear().commit()
    }

    @After
    fun cerrar() = POSBerryRoomDatabase.closeDatabase()

    private fun abrir() = ActivityScenario.launch(ProductosActivity::class.java)

    // Texto fuera de campos editables (fila, mensaje). Hace correr el reloj del looper: las demoras
    // del ViewModel (búsqueda, recarga) no esperan un cuadro
    private fun esperar(texto: String, visible: Boolean = true) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Nodes with a text-setting action are excluded, so text typed into the search box or a
        // dialog field cannot satisfy the wait.
        rule.onAllNodes(hasText(texto) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() == visible
    }

    private fun escanear(escenario: ActivityScenario<ProductosActivity>, codigo: String) = escenario.onActivity {
        // Answers the scan request started just before with RESULT_OK and the code in SCAN_RESULT;
        // the screen must already have started that activity.
        val pedido = shadowOf(it).peekNextStartedActivityForResult()
        shadowOf(it).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", codigo))
    }

    /**
     * single fails if no row or more than one row on the server has that name.
     */
    private fun enServidor(nombre: String) = TestCloud.store.filas("productos").single { it.get("snombre").asString == nombre }

    @Test
    fun paginaBuscaFiltraYEscanea() {
        // Names are zero-padded, "Producto 00" to "Producto 59", so the 60 added products plus the
        // 8 already present make 68.
        repeat(60) { TestCloud.store.agregarProducto("px-$it", "Producto %02d".format(it), null, 100.0) }
        // Products added to the store reach Room only through this sync, before the screen opens.
        runBlocking { repo.syncProductos() }
        abrir().use { escenario ->
            esperar("Mostrando 50 de 68 resultados")
            // Scrolling to the 50th row loads the rest, and the label changes from "Mostrando 50
            // de 68" to just "68 resultados".
            rule.onNode(hasScrollAction()).performScrollToIndex(49)
            esperar("68 resultados")
            // The last added product, "Producto 59", is reachable only if the remaining 18 rows
            // were loaded.
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("Producto 59"))

            val buscador = rule.onAllNodes(hasSetTextAction())[0]
            buscador.performTextInput("yerba")
            esperar("1 resultados")
            buscador.performTextClearance()
            // Clearing the search goes back to the first page of 50.
            esperar("Mostrando 50 de 68 resultados")
            rule.onNodeWithText("Todas las familias").performClick()
            rule.onNodeWithText("Bebidas").performClick()
            // The Bebidas family holds 2 products, one of them Agua Mineral.
            esperar("2 resultados")
            rule.onNodeWithText("Agua Mineral 2L").assertExists()

            rule.onNodeWithContentDescription("Escanear").performClick()
            escanear(escenario, "7790001000019")
            esperar("Yerba Mate 1kg")
            // The scanned code replaces the family result, leaving only Yerba Mate.
            rule.onNodeWithText("Agua Mineral 2L").assertDoesNotExist()
        }
    }

    @Test
    fun creaYEditaUnProducto() {
        abrir().use { escenario ->
            esperar("Yerba Mate 1kg")
            rule.onNodeWithContentDescription("Nuevo producto").performClick()
            esperar("Nuevo producto")
            // el código propuesto es el siguiente numérico (la semilla llega a 1008)
            rule.onNode(hasText("Código") and hasSetTextAction()).assert(hasText("1009"))
            rule.onNodeWithText("Nombre").performTextInput("Mate Cocido")
            rule.onNodeWithText("Precio").performTextReplacement("1500")
            // Of the Escanear buttons inside the dialog, the first is scrolled into view before
            // the click so the tap reaches it.
            rule.onAllNodes(hasContentDescription("Escanear") and hasAnyAncestor(isDialog()))[0].performScrollTo().performClick()
            escanear(escenario, "7791234567898")
            rule.onNodeWithText("Guardar").performClick()
            esperar("Mate Cocido")
            val nuevo = enServidor("Mate Cocido")
            // The created product keeps the proposed code 1009, the scanned EAN, company "emp-1"
            // and active flag "T".
            assertEquals(listOf("1009", "7791234567898", "emp-1", "T"),
                listOf("scodproducto", "sean", "idempresa", "bactivo").map { nuevo.get(it).asString })
            assertEquals(1500.0, nuevo.get("rpreciou").asDouble, 0.0)

            rule.onNodeWithText("Mate Cocido").performClick()
            rule.onNodeWithText("Nombre").performTextReplacement("Mate Cocido x50")
            rule.onNodeWithText("Precio").performTextReplacement("1600")
            rule.onNodeWithText("Guardar").performClick()
            esperar("Mate Cocido x50")
            // The edit is matched by its new name, so the row was updated rather than a second one
            // created.
            assertEquals(1600.0, enServidor("Mate Cocido x50").get("rpreciou").asDouble, 0.0)

            // un nombre vacío no se envía: queda el anterior
            rule.onNodeWithText("Mate Cocido x50").performClick()
            rule.onNodeWithText("Nombre").performTextClearance()
            rule.onNodeWithText("Precio").performTextReplacement("1700")
            rule.onNodeWithText("Guardar").performClick()
            // The test polls the server row until the price from this save shows 1700, under the
            // old name.
            rule.waitUntil(10_000) { enServidor("Mate Cocido x50").get("rpreciou").asDouble == 1700.0 }

            // sin familia deja de contar en el filtro de la que tenía
            esperar("Cod: 1009", false)
            esperar("Agua Mineral 2L")
            rule.onNodeWithText("Agua Mineral 2L").performClick()
            esperar("Cod: 1003")
            rule.onNode(hasText("Familia") and hasAnyAncestor(isDialog())).performScrollTo().performClick()
            // The blank entry in the family menu is the "no family" choice.
            rule.onNodeWithText(" ").performClick()
            rule.onNodeWithText("Guardar").performClick()
            // "Cod: 1003" disappearing shows the dialog has closed after the save.
            esperar("Cod: 1003", false)
            rule.onNodeWithText("Todas las familias").performClick()
            rule.onNodeWithText("Bebidas").performClick()
            // Bebidas, earlier 2 products, now counts 1 because Agua Mineral no longer has a
            // family.
            esperar("1 resultados")
            rule.onNodeWithText("Agua Mineral 2L").assertDoesNotExist()
        }
    }

    @Test
    fun imprimeLaEtiquetaTrasGuardar() {
        val mac = "00:11:22:33:44:55"
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        // la impresora está en impresoras.json; la pantalla la carga al abrir
        LocalPOS.localPOS.impresoras.apply {
            clear()
            add(ImpresoraConfig().apply { id = "p1"; sConexion = "bluetooth"; sBluetooth = mac })
        }
        LocalPOS.localPOS.guardarImpresoras(app)
        // The saved printer is cleared from memory, so the screen must load it on opening.
        LocalPOS.localPOS.impresoras.clear()
        HPRTPrinterHelper.puertos.clear()
        HPRTPrinterHelper.cortes = 0
        // Ask-before-print is on and "printer" points at "p1", the id saved above.
        prefs.edit().putBoolean("preguntarImprimirEtiqueta", true)
            .putString("printer", "p1").putString("print", "normal").commit()

        abrir().use {
            esperar("Agua Mineral 2L")
            rule.onNodeWithText("Agua Mineral 2L").performClick()
            rule.onNodeWithText("Guardar").performClick()
            // With the flag on, saving asks "Imprimir producto", and the print happens only after
            // "Imprimir" is tapped.
            esperar("Imprimir producto")
            rule.onNodeWithText("Imprimir").performClick()
            esperar("Etiqueta impresa")
            // One Bluetooth connection to the bonded MAC and one cut are expected.
            assertEquals(listOf("Bluetooth,$mac") to 1, HPRTPrinterHelper.puertos to HPRTPrinterHelper.cortes)
        }
    }
}
