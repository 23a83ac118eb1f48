/*
 * Drives `EtiquetasActivity`, the label screen, through Compose and Robolectric. Each test logs in
 * and syncs sample data through `TestCloud`, empties the printer list and the static state
 * recorded by `HPRTPrinterHelper`, and sets up an enabled Bluetooth adapter with one bonded
 * device. The tests launch the activity, wait for the result count, then search, filter, scan,
 * build a label list, print and send. Printing is checked in two ways. In "manual" mode the ZPL
 * bytes written to the Bluetooth socket are read back. In "normal" mode the ports, cuts and images
 * recorded by `HPRTPrinterHelper` are checked, and the barcode in each image is decoded with
 * ZXing.
 */
package com.rallenix.controlar.etiquetas

import HPRTAndroidSDK.HPRTPrinterHelper
import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.configuracion.ConfiguracionComposeActivity
import com.rallenix.controlar.configuracion.ImpresoraConfig
import com.rallenix.controlar.database.POSBerryRoomDatabase
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class EtiquetasActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Fails at construction if the Bluetooth service is missing; the preparation step needs this
     * adapter.
     */
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    private val mac = "00:11:22:33:44:55"
    private lateinit var repo: SyncRepository

    @Before
    fun preparar() {
        // Kept so a test can add products to `TestCloud` and sync them again before launching.
        repo = TestCloud.loginYSync(app)
        // `impresoras`, `puertos`, `imagenes` and `cortes` are static state that would otherwise
        // carry over from the previous test, so they are emptied before each one.
        LocalPOS.localPOS.impresoras.clear()
        HPRTPrinterHelper.puertos.clear()
        HPRTPrinterHelper.imagenes.clear()
        HPRTPrinterHelper.cortes = 0
        // Bluetooth printing needs the connect permission, an enabled adapter and a bonded device
        // with the MAC the printer profile points to.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
    }

    /**
     * Set by `abrir` so that `cerrar` can close it; it stays null if a test ends before launching.
     */
    private var escenario: ActivityScenario<EtiquetasActivity>? = null

    @After
    fun cerrar() {
        escenario?.close()
        POSBerryRoomDatabase.closeDatabase()
    }

    // La impresora elegida en Ajustes: perfil guardado en impresoras.json y preferencias printer/print
    private fun impresora(modo: String) {
        LocalPOS.localPOS.impresoras.add(ImpresoraConfig().apply { id = "p1"; sConexion = "bluetooth"; sBluetooth = mac })
        LocalPOS.localPOS.guardarImpresoras(app)
        // `commit()` writes synchronously, so the activity sees the printer and mode as soon as it
        // launches.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("printer", "p1").putString("print", modo).commit()
    }

    /**
     * "8 resultados" is the size of the synced sample catalog; waiting for it makes sure the list
     * has loaded before any interaction.
     */
    private fun abrir(resultados: String = "8 resultados") = ActivityScenario.launch(EtiquetasActivity::class.java).also {
        escenario = it
        esperar(resultados)
    }

    /**
     * Both helpers poll the UI tree for up to 10 seconds and throw on timeout; the text must match
     * exactly, not as a substring.
     */
    private fun esperar(texto: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty() }

    private fun sinTexto(texto: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(texto).fetchSemanticsNodes().isEmpty() }

    @Test
    fun buscaPorTextoYPorFamilia() {
        abrir()
        // "gaseosa" narrows the list to one product, clearing the search restores all 8, and
        // choosing Bebidas leaves 2.
        rule.onNodeWithText("Buscar producto...").performTextReplacement("gaseosa")
        esperar("1 resultados")
        rule.onNodeWithContentDescription("Limpiar búsqueda").performClick()
        esperar("8 resultados")
        rule.onNodeWithText("Todas las familias").performClick()
        rule.onNodeWithText("Bebidas").performClick()
        esperar("2 resultados")
    }

    @Test
    fun trasUnaBusquedaLaFamiliaSigueCargandoSusPaginas() {
        // Sixty extra products make 68 in total. The label shows the first page of 50, and Bebidas
        // grows to 62, so the added family is Bebidas.
        TestCloud.agregarProductos(60, "fam-2")
        runBlocking { repo.syncProductos() }
        abrir("Mostrando 50 de 68 resultados")
        rule.onNodeWithText("Buscar producto...").performTextReplacement("yerba")
        esperar("1 resultados")
        rule.onNodeWithText("Todas las familias").performClick()
        rule.onNodeWithText("Bebidas").performClick()
        esperar("Mostrando 50 de 62 resultados")
        // Scrolling to index 49, the last row of the first page, makes the screen load the rest of
        // the family even though a search ran before. The label then reads "62 resultados".
        rule.onNode(hasScrollAction()).performScrollToIndex(49)
        esperar("62 resultados")
    }

    @Test
    fun escaneaUnEanEImprimeSuEtiqueta() {
        impresora("manual")
        val escenario = abrir()
        // The scan button starts an activity for a result; the test answers it with a
        // `SCAN_RESULT` extra holding an EAN, as a scanner would.
        rule.onNodeWithContentDescription("Escanear").performClick()
        escenario.onActivity {
            val pedido = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "7790001000026"))
        }
        esperar("1 resultados")
        rule.onNodeWithContentDescription("Imprimir etiqueta").performClick()
        esperar("Etiqueta impresa: Azúcar 1kg")
        // modo "manual": la etiqueta va en ZPL por el socket Bluetooth de la impresora
        val socket = adapter.getRemoteDevice(mac)
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // Reads back every byte the app wrote to this device's RFCOMM socket.
        val zpl = String(shadowOf(socket).outputStreamSink.readBytes())
        // Each ZPL fragment must appear: the name, the formatted price, the barcode command and
        // the EAN. The fragment doubles as the failure message.
        listOf("^FDAzúcar 1kg^FS", "^FD$1,200.00^FS", "^BE,,N,N", "^FD7790001000026^FS").forEach {
            assertTrue(it, zpl.contains(it))
        }
    }

    @Test
    fun armaLaListaLaImprimeYLaEnvia() {
        impresora("normal")
        abrir()
        // Always taps the first "Agregar a lista" button; the count reaching 3 shows that each tap
        // added a different product.
        val agregar = { rule.onAllNodesWithContentDescription("Agregar a lista").onFirst().performClick() }
        repeat(3) { agregar() }
        esperar("3 productos en la lista")
        // Removes the third listed product, leaving two.
        rule.onAllNodesWithContentDescription("Quitar de lista")[2].performClick()
        esperar("2 productos en la lista")

        // los marcados se imprimen aunque la búsqueda ya no los muestre
        rule.onNodeWithText("Buscar producto...").performTextReplacement("lavandina")
        esperar("1 resultados")
        rule.onNodeWithContentDescription("Imprimir todo").performClick()
        esperar("Impreso: 2 etiqueta(s)")
        // modo "normal": una imagen y un corte por etiqueta, con el código de cada producto
        assertEquals(listOf("Bluetooth,$mac", "Bluetooth,$mac"), HPRTPrinterHelper.puertos)
        assertEquals(2, HPRTPrinterHelper.cortes)
        // Decoding the barcode in each printed image confirms the order and the codes of the two
        // products still on the list.
        assertEquals(listOf("7790001000019", "7790001000026"), HPRTPrinterHelper.imagenes.map(::leerCodigo))

        rule.onNodeWithContentDescription("Enviar etiquetas").performClick()
        esperar("2 etiqueta(s) enviada(s)")
        // Sending empties the list and uploads one "etiquetas" row per product, with ids p-001 and
        // p-002.
        sinTexto("2 productos en la lista")
        assertEquals(listOf("p-001", "p-002"), TestCloud.store.filas("etiquetas").map { it.get("idproducto").asString })

        agregar()
        esperar("1 productos en la lista")
        // "Limpiar lista" empties the single-item list without sending it.
        rule.onNodeWithContentDescription("Limpiar lista").performClick()
        sinTexto("1 productos en la lista")
    }

    @Test
    fun sinImpresoraLoAvisaYAjustesAbreLaConfiguracion() {
        val escenario = abrir()
        // With no printer saved, printing shows the warning and sends no image.
        rule.onAllNodesWithContentDescription("Imprimir etiqueta").onFirst().performClick()
        esperar("No hay impresora configurada. Configure desde Ajustes.")
        assertEquals(0, HPRTPrinterHelper.imagenes.size)

        // The printer button opens the configuration screen.
        rule.onNodeWithContentDescription("Impresora").performClick()
        escenario.onActivity {
            assertEquals(ConfiguracionComposeActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className)
        }
    }

    // Lee el código de barras de la etiqueta impresa
    private fun leerCodigo(etiqueta: Bitmap): String {
        val pixeles = IntArray(etiqueta.width * etiqueta.height)
        etiqueta.getPixels(pixeles, 0, etiqueta.width, 0, 0, etiqueta.width, etiqueta.height)
        val fuente = RGBLuminanceSource(etiqueta.width, etiqueta.height, pixeles)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(fuente))).text
    }
}
