/*
 * Exercises the settings screen under Robolectric: printer and label choices, scale-barcode
 * settings, Bluetooth and USB printer profiles, and a print test. Results are checked in shared
 * preferences, in impresoras.json and in the calls recorded by HPRTPrinterHelper. Before each
 * test, limpiar resets the static printer list and those recorded calls, and sets up a permitted,
 * enabled Bluetooth adapter with two bonded devices. Dropdowns are driven through elegir and list
 * cards through tarjeta; the two helpers tell the nodes apart by whether they carry editable text.
 */
package com.rallenix.controlar.configuracion

import HPRTAndroidSDK.HPRTPrinterHelper
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.rallenix.controlar.Globales
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.pedidos.CodigoDeBarras
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ConfiguracionComposeActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * This is the Robolectric adapter whose shadow lets tests switch it on and off and set the
     * bonded devices.
     */
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    private val macA = "00:11:22:33:44:0A"
    private val macB = "00:11:22:33:44:0B"

    @Before
    fun limpiar() {
        // LocalPOS y el stand-in son estáticos: sobreviven de un test al otro
        LocalPOS.localPOS.impresoras.clear()
        // HPRTPrinterHelper keeps ports, printed lines, images and a cut count from one test to
        // the next. Clearing them lets each test compare exact lists.
        HPRTPrinterHelper.puertos.clear()
        HPRTPrinterHelper.lineas.clear()
        HPRTPrinterHelper.imagenes.clear()
        HPRTPrinterHelper.cortes = 0
        // Grants both runtime Bluetooth permissions on the shadow application, so the screen runs
        // as if the user had granted them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(dispositivo(macA, "Impresora A"), dispositivo(macB, "Impresora B")))
    }

    /**
     * Builds a Robolectric device with the given MAC and a display name set on its shadow.
     */
    private fun dispositivo(mac: String, nombre: String) =
        ShadowBluetoothDevice.newInstance(mac).also { shadowOf(it).setName(nombre) }

    private fun abrir() = ActivityScenario.launch(ConfiguracionComposeActivity::class.java)

    // Abre el desplegable que muestra `actual` y elige `nuevo`
    private fun elegir(actual: String, nuevo: String) {
        // The dropdown field is the node that shows the current value and has editable text;
        // clicking it opens the menu.
        rule.onNode(hasText(actual) and SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).performClick()
        // The new value can appear more than once, so the last match is taken as the menu entry.
        rule.onAllNodesWithText(nuevo).onLast().performClick()
    }

    // Tarjeta de la lista de impresoras (no el campo del desplegable que muestra el mismo nombre)
    private fun tarjeta(nombre: String) =
        rule.onNode(hasText(nombre) and SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText))

    private fun esperarMensaje(texto: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads the saved profiles straight from the file the screen writes, without going through
     * LocalPOS.
     */
    private fun guardadas() =
        Gson().fromJson(File(app.filesDir, "impresoras.json").readText(), ListaImpresoraConfig::class.java)

    @Test
    fun cadaAjusteSobreviveAlReabrir() {
        // The first scope changes each setting and closing it ends the activity. The second scope
        // then checks that a new instance reads every value back.
        abrir().use {
            elegir("Recibo", "Etiqueta")
            elegir("58mm - Estándar", "58mm - Precio grande")
            // Clicks the first three switches. After reopening, every toggleable node must be on.
            repeat(3) { rule.onAllNodes(isToggleable())[it].performClick() }
            rule.onNodeWithText("Inicio del código de balanza").performTextReplacement("21")
            elegir("Cantidad", "Importe")
            elegir("1 (2 de inicio | 5 PLU | 5 Imp/Peso)", "2 (2 de inicio | 4 PLU | 6 Imp/Peso)")
            rule.onNodeWithText("Código a sumar").performTextReplacement("1234")
            rule.onNodeWithText("Decimales").performTextReplacement("3")
        }
        abrir().use {
            listOf("Etiqueta", "58mm - Precio grande", "Importe", "2 (2 de inicio | 4 PLU | 6 Imp/Peso)")
                .forEach { rule.onNodeWithText(it).assertExists() }
            rule.onAllNodes(isToggleable()).assertAll(isOn())
            rule.onNodeWithText("Inicio del código de balanza").assert(hasText("21"))
            rule.onNodeWithText("Código a sumar").assert(hasText("1234"))
            rule.onNodeWithText("Decimales").assert(hasText("3"))
        }
        // The chosen settings are also checked by key in default shared preferences, not only on
        // screen.
        assertEquals("manual", prefs.getString("print", ""))
        assertTrue(prefs.getBoolean("imprimirAlScannear", false))
        // el lector de códigos de balanza usa lo elegido: inicio 21, PLU de 4, importe con 3 decimales
        val cod = Globales.ParserCodigoDeBarras(app, CodigoDeBarras().apply { sCodBarra = "2112340123455" })
        assertEquals("1234", cod.sCodigo)
        assertTrue(cod.bEsCodigoDeSuma)
        assertEquals(12.345, cod.rPrecio, 1e-9)
    }

    @Test
    fun perfilBluetoothSeGuardaEditaEligeYBorra() {
        abrir().use {
            rule.onNodeWithText("Agregar Impresora").performClick()
            rule.onNodeWithText("Nombre de la impresora").performTextReplacement("Caja")
            // The picker lists bonded device A at once. Device C appears only after discovery
            // starts and the ACTION_FOUND broadcast below is received.
            rule.onNodeWithText("Elegir Dispositivo Bluetooth").performClick()
            rule.onNodeWithText("Impresora A").assertExists()
            rule.onNodeWithText("Buscar dispositivos").performClick()
            assertTrue(adapter.isDiscovering)
            // Simulates a discovered device by sending the same broadcast the system sends during
            // a scan.
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, dispositivo("00:11:22:33:44:0C", "Impresora C")))
            rule.onNodeWithText("Impresora C").assertExists()
            rule.onNodeWithText("Impresora B").performClick()
            rule.onNodeWithText("Dispositivo: $macB").assertExists()
            rule.onNodeWithText("Guardar").performClick()
            // Saving writes exactly one profile with device B and makes its id the selected
            // printer.
            val nueva = guardadas().single()
            assertEquals("Caja" to macB, nueva.sNombre to nueva.sBluetooth)
            assertEquals(nueva.id, prefs.getString("printer", ""))

            tarjeta("Caja").performClick()
            rule.onNodeWithText("Nombre de la impresora").performTextReplacement("Caja 80")
            elegir("58mm", "80mm")
            rule.onNodeWithText("Guardar").performClick()
            // Editing keeps the same id and replaces the name and paper in place instead of adding
            // a profile.
            assertEquals(listOf(Triple(nueva.id, "Caja 80", "80mm")), guardadas().map { Triple(it.id, it.sNombre, it.sPapel) })

            elegir("Caja 80", "Ninguna")
            // Reading with a null default shows that choosing Ninguna stores an empty string
            // rather than removing the key.
            assertEquals("", prefs.getString("printer", null))
            elegir("Ninguna", "Caja 80")
            assertEquals(nueva.id, prefs.getString("printer", null))
            // papel de 80mm: el formato de etiqueta pasa al de 80mm
            rule.onNodeWithText("80mm - Estándar").assertExists()
            // Selecting a printer with 80mm paper switches the label format, and its stored value
            // becomes 3.
            assertEquals("3", prefs.getString("labelFormat", null))

            tarjeta("Caja 80").performClick()
            rule.onNodeWithText("Eliminar").performClick()
            tarjeta("Caja 80").assertDoesNotExist()
            // Deleting leaves an empty list in the file and resets the selected printer to an
            // empty string.
            assertTrue(guardadas().isEmpty())
            assertEquals("", prefs.getString("printer", null))
        }
    }

    @Test
    fun pruebaDeImpresionExitoFallaYDriverConIntent() {
        // Registers a package under that name with the shadow package manager before the screen
        // opens.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.fidelier.posprinterdriver" })
        LocalPOS.localPOS.impresoras.add(ImpresoraConfig().apply {
            id = "p1"; sNombre = "Caja"; sTipo = "generica1"; sPapel = "58mm"; sConexion = "bluetooth"; sBluetooth = macA
        })
        // The profile is written to the file before launch, so the screen loads it as an existing
        // card.
        LocalPOS.localPOS.guardarImpresoras(app)
        abrir().use {
            tarjeta("Caja").performClick()
            rule.onNodeWithText("Probar Impresion").performClick()
            esperarMensaje("Impresora conectada correctamente")
            val guiones = "-".repeat(32) + "\n"
            // A successful test opens one port, named by connection type and MAC. It prints the
            // name between two 32-dash rules, then three padding lines, one image and one cut.
            assertEquals(listOf("Bluetooth,$macA"), HPRTPrinterHelper.puertos)
            assertEquals(listOf(guiones, "POSBerry\n", guiones) + List(3) { "     \n" }, HPRTPrinterHelper.lineas)
            assertEquals(1 to 1, HPRTPrinterHelper.imagenes.size to HPRTPrinterHelper.cortes)

            // With the adapter off, the same test fails with the connection error.
            shadowOf(adapter).setEnabled(false)
            rule.onNodeWithText("Probar Impresion").performClick()
            esperarMensaje("Error: No se pudo conectar a la impresora (bluetooth)")

            elegir("Generica 1", "POSPrinterDriver")
            rule.onNodeWithText("Probar Impresion").performClick()
            esperarMensaje("POSPrinterDriver requiere intent, no soportado en test.")
            // The cut count is still 1, so neither the failed Bluetooth attempt nor the driver
            // option printed anything.
            assertEquals(1, HPRTPrinterHelper.cortes)
        }
    }

    @Test
    fun perfilUsbDesdeUsbManager() {
        // Builds a USB device whose name is the bus path and whose product name is TP808, the text
        // the picker shows.
        val usb = UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "HPRT", "TP808", "1", emptyArray(), null,
            false, false, false, false, false).build(IUsbSerialReader.Default())
        // Adds the device to the shadow UsbManager with permission already granted.
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(usb, true)
        abrir().use {
            rule.onNodeWithText("Agregar Impresora").performClick()
            elegir("Bluetooth", "USB")
            rule.onNodeWithText("Elegir Dispositivo USB").performClick()
            rule.onNodeWithText("TP808").performClick()
            rule.onNodeWithText("Dispositivo: /dev/bus/usb/001/002").assertExists()
            rule.onNodeWithText("Guardar").performClick()
            // The saved profile records the connection as usb and keeps the device path in sUSB.
            assertEquals("usb" to "/dev/bus/usb/001/002", guardadas().single().let { it.sConexion to it.sUSB })
        }
    }

    @Test
    fun perfilSinNombreNoSeGuarda() {
        abrir().use {
            rule.onNodeWithText("Agregar Impresora").performClick()
            // An empty name blocks saving: the message shows, the dialog stays open and
            // impresoras.json is never created.
            rule.onNodeWithText("Nombre de la impresora").performTextReplacement("")
            rule.onNodeWithText("Guardar").performClick()
            esperarMensaje("Por favor ingrese el Nombre del perfil.")
            rule.onNodeWithText("Agregar Impresora").assertExists()
            assertFalse(File(app.filesDir, "impresoras.json").exists())
        }
    }
}
