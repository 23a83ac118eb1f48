/*
 * Robolectric tests drive the price screen after TestCloud.loginYSync and with cleared default
 * preferences. They search by text, by family and by a delivered scan result, then edit a
 * product's prices and check the server's "productos" row for p-001. One case checks that invalid
 * input blocks saving and that a decimal comma is accepted. The printing case saves a Bluetooth
 * printer config and clears the copy in memory, then expects exactly one port opened and one cut
 * after the user agrees to print.
 */
package com.rallenix.controlar.precios

import HPRTAndroidSDK.HPRTPrinterHelper
import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.configuracion.ImpresoraConfig
import com.rallenix.controlar.database.POSBerryRoomDatabase
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreciosComposeActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun sesion() {
        TestCloud.loginYSync(app)
        // Preferences are cleared after login, so no ask-to-print or printer choice from another
        // test is carried over.
        prefs.edit().clear().commit()
    }

    @After
    fun cerrar() = POSBerryRoomDatabase.closeDatabase()

    /**
     * Returns the scenario, so each test closes it by wrapping the body in use.
     */
    private fun abrir() = ActivityScenario.launch(PreciosComposeActivity::class.java)

    // Hace correr el reloj del looper: las demoras del ViewModel (búsqueda, recarga) no esperan un cuadro
    private fun esperar(texto: String, visible: Boolean = true) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // With visible = false, the same check waits until no node carries the text.
        rule.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty() == visible
    }

    /**
     * Reads one field of p-001 from the server-side store, not from Room.
     */
    private fun precioEnServidor(campo: String) = TestCloud.store.fila("productos", "p-001").get(campo)

    @Test
    fun buscaPorTextoFamiliaYCodigoEscaneado() {
        abrir().use { escenario ->
            esperar("Agua Mineral 2L")
            // The first editable node on the list screen is the search box, which is kept and
            // reused after clearing.
            val buscador = rule.onAllNodes(hasSetTextAction())[0]
            buscador.performTextInput("gaseo")
            // The substring "gaseo" has to remove Agua Mineral before Gaseosa Cola is checked, so
            // the filter has really been applied.
            esperar("Agua Mineral 2L", visible = false)
            esperar("Gaseosa Cola 1.5L")

            // The text is cleared first so only the family filter applies when Limpieza is chosen.
            buscador.performTextClearance()
            rule.onNodeWithText("Todas las familias").performClick()
            rule.onNodeWithText("Limpieza").performClick()
            esperar("Yerba Mate 1kg", visible = false)
            esperar("Lavandina 1L")

            rule.onNodeWithContentDescription("Escanear").performClick()
            escenario.onActivity {
                val pedido = shadowOf(it).peekNextStartedActivityForResult()
                shadowOf(it).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "7790001000026"))
            }
            // The scanned code narrows the list to Azúcar, and the earlier family result is gone.
            esperar("Azúcar 1kg")
            rule.onNodeWithText("Lavandina 1L").assertDoesNotExist()
        }
    }

    @Test
    fun cambiaDosPreciosYNoGuardaLosInvalidos() {
        abrir().use {
            esperar("Yerba Mate 1kg")
            rule.onNodeWithText("Yerba Mate 1kg").performClick()
            // la empresa tiene 3 listas de precios
            rule.onNodeWithText("Precio 4").assertDoesNotExist()
            rule.onNodeWithText("Precio 1").performTextReplacement("2600")
            rule.onNodeWithText("Precio 2").performTextReplacement("2800")
            rule.onNodeWithText("Guardar").performClick()
            // The list shows the new price with two decimals once the save has finished.
            esperar("$2600.00")
            assertEquals(2600.0 to 2800.0, precioEnServidor("rpreciou").asDouble to precioEnServidor("rpreciou2").asDouble)

            // un precio que no es número no deja guardar; la coma separa decimales; un precio 2 vacío se borra
            rule.onNodeWithText("Yerba Mate 1kg").performClick()
            rule.onNodeWithText("Precio 1").performTextReplacement("abc")
            // Text that does not parse as a number disables saving, so nothing can be sent.
            rule.onNodeWithText("Guardar").assertIsNotEnabled()
            rule.onNodeWithText("Precio 1").performTextReplacement("2700,5")
            rule.onNodeWithText("Precio 2").performTextClearance()
            rule.onNodeWithText("Guardar").performClick()
            // A cleared Precio 2 is stored on the server as JSON null rather than 0.
            rule.waitUntil(10_000) { precioEnServidor("rpreciou2").isJsonNull }
            // "2700,5" is read with the comma as the decimal separator, giving 2700.5.
            assertEquals(2700.5, precioEnServidor("rpreciou").asDouble, 0.0)
        }
    }

    @Test
    fun preguntaEImprimeLaEtiquetaTrasGuardar() {
        val mac = "00:11:22:33:44:55"
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        // The adapter is enabled and reports the printer's MAC as a bonded device, and
        // BLUETOOTH_CONNECT is granted for the connection.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        // la impresora está en impresoras.json; la pantalla la carga al abrir
        LocalPOS.localPOS.impresoras.apply {
            clear()
            add(ImpresoraConfig().apply { id = "p1"; sConexion = "bluetooth"; sBluetooth = mac })
        }
        LocalPOS.localPOS.guardarImpresoras(app)
        // After guardarImpresoras the in-memory list is emptied, so a passing test shows the
        // screen read the saved copy.
        LocalPOS.localPOS.impresoras.clear()
        HPRTPrinterHelper.puertos.clear()
        // The printer helper's recorded ports and cut count are reset, since they persist across
        // tests.
        HPRTPrinterHelper.cortes = 0
        // The ask-before-print flag is turned on, and "printer" points at id "p1", matching the
        // config saved above.
        prefs.edit().putBoolean("preguntarImprimirEtiqueta", true)
            .putString("printer", "p1").putString("print", "normal").commit()

        abrir().use {
            esperar("Agua Mineral 2L")
            rule.onNodeWithText("Agua Mineral 2L").performClick()
            rule.onNodeWithText("Guardar").performClick()
            esperar("Sí, imprimir")
            rule.onNodeWithText("Sí, imprimir").performClick()
            esperar("Etiqueta impresa")
            // Exactly one connection, "Bluetooth,<mac>", and one cut are expected from the single
            // label.
            assertEquals(listOf("Bluetooth,$mac") to 1, HPRTPrinterHelper.puertos to HPRTPrinterHelper.cortes)
        }
    }
}
