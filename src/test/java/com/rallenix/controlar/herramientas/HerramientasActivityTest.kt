/*
 * Tests `HerramientasActivity`, the tools hub, under Robolectric and Compose. `abrir` logs in and
 * syncs through `TestCloud`, saves the credentials in "LoginPrefs" with "recordar" set, and
 * launches the hub. The tests check several things: each tool button opens its activity and a role
 * without permissions does not see some tools; printers are loaded at start, including the
 * device's own printer; manual sync reports success, server errors and an expired session; logout
 * returns to login with the credentials erased; exit asks for confirmation. Each test ends by
 * closing the scenario and the database and calling `TestCloud.servidor()` again, because one test
 * stops the server.
 */
package com.rallenix.controlar.herramientas

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.preference.PreferenceManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.codigobarras.CodigoDeBarrasActivity
import com.rallenix.controlar.configuracion.ConfiguracionComposeActivity
import com.rallenix.controlar.control.ControlActivity
import com.rallenix.controlar.database.POSBerryRoomDatabase
import com.rallenix.controlar.etiquetas.EtiquetasActivity
import com.rallenix.controlar.inventario.InventarioActivity
import com.rallenix.controlar.login.LoginComposeActivity
import com.rallenix.controlar.precios.PreciosComposeActivity
import com.rallenix.controlar.productos.ProductosActivity
import com.rallenix.controlar.transferencia.TransferenciaActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class HerramientasActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var scenario: ActivityScenario<HerramientasActivity>

    @After
    fun cerrar() {
        scenario.close()
        POSBerryRoomDatabase.closeDatabase()
        // `sincronizacionManualInformaSuResultado` stops the server, and this call runs after
        // every test.
        TestCloud.servidor()
    }

    /**
     * Login and sync must finish before launch so that the hub starts with a session, synced data
     * and remembered credentials.
     */
    private fun abrir(usuario: String = "admin@demo", password: String = "1234") {
        TestCloud.loginYSync(app, usuario, password)
        app.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
            .putString("usuario", usuario).putString("password", password).putBoolean("recordar", true).commit()
        scenario = ActivityScenario.launch(HerramientasActivity::class.java)
    }

    /**
     * `onActivity` runs synchronously on the main thread, so `intent` is set before it is
     * returned. `nextStartedActivity` also removes the intent from Robolectric's queue, so each
     * call sees the next launch.
     */
    private fun siguienteActividad(): Intent? {
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    /**
     * Idles the main looper on each poll so posted work runs; it matches substrings and allows 20
     * seconds because sync can be slow.
     */
    private fun esperar(texto: String) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodesWithText(texto, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun sincronizar() {
        // Waits for the sync button to appear before clicking, because it may not be composed yet
        // right after launch.
        rule.waitUntil(20_000) { rule.onAllNodesWithContentDescription("Sincronizar").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Sincronizar").performClick()
    }

    @Test
    fun cadaHerramientaVisibleAbreSuActividadSegunPermisos() {
        abrir()
        val herramientas = listOf(
            "Inventario" to InventarioActivity::class.java, "Precios" to PreciosComposeActivity::class.java,
            "Etiquetas" to EtiquetasActivity::class.java, "Codigo de Barras" to CodigoDeBarrasActivity::class.java,
            "Productos" to ProductosActivity::class.java, "Control de Mercaderia" to ControlActivity::class.java,
            "Transferencia" to TransferenciaActivity::class.java
        )
        // Each tool is scrolled into view before the click; the tool text is the assertion
        // message, which shows which button opened the wrong activity.
        for ((texto, actividad) in herramientas) {
            rule.onNodeWithText(texto).performScrollTo().performClick()
            assertEquals(texto, actividad.name, siguienteActividad()?.component?.className)
        }
        rule.onNodeWithContentDescription("Configuración").performClick()
        assertEquals(ConfiguracionComposeActivity::class.java.name, siguienteActividad()?.component?.className)
        scenario.onActivity { assertTrue(!it.isFinishing) } // al volver de una herramienta sigue el hub
        // The device serial number shown in the bottom bar must be set, or `!!` fails.
        rule.onNodeWithText(LocalPOS.localPOS.serialNumber!!).assertExists() // barra inferior
        scenario.close()

        // Un rol sin inventario ni edición de productos y stock no ve esas herramientas
        abrir("vendedor@demo", "abcd")
        for (texto in listOf("Inventario", "Codigo de Barras", "Productos", "Transferencia")) {
            rule.onNodeWithText(texto).assertDoesNotExist()
        }
        for (texto in listOf("Precios", "Etiquetas", "Control de Mercaderia")) {
            rule.onNodeWithText(texto).assertExists()
        }
    }

    @Test
    fun alIniciarCargaLasImpresorasYDetectaLaDelEquipo() {
        // Writes a saved printer to `impresoras.json` before launch, so the hub must load it from
        // the file.
        app.openFileOutput("impresoras.json", Context.MODE_PRIVATE).use {
            it.write("""[{"id":"imp-1","sNombre":"Mostrador","sTipo":"generica1","sConexion":"wifi"}]""".toByteArray())
        }
        LocalPOS.localPOS.impresoras.clear()
        // Reports a SUNMI V2 device and clears the preferences, so no printer is selected. The hub
        // then appends a "Sunmi V2" profile after "Mostrador" and selects it as "printer".
        ShadowBuild.setManufacturer("SUNMI")
        ShadowBuild.setModel("V2")
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        abrir()
        assertEquals(listOf("Mostrador", "Sunmi V2"), LocalPOS.localPOS.impresoras.map { it.sNombre })
        val sunmi = LocalPOS.localPOS.impresoras[1]
        assertEquals(sunmi.id, PreferenceManager.getDefaultSharedPreferences(app).getString("printer", null))
    }

    @Test
    fun sincronizacionManualInformaSuResultado() {
        abrir()
        // La última sincronización fue hace dos horas; el servidor cambió un precio
        app.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).edit()
            .putLong("last_sync_time", System.currentTimeMillis() - 2 * 3_600_000).commit()
        scenario.recreate()
        esperar("Sincronizado hace 2h")
        // The server price changes only after the first check, so 9999.0 in the local database
        // proves the manual sync pulled it.
        TestCloud.store.cambiarPrecio("p-001", 9999.0)

        sincronizar()
        esperar("Datos sincronizados")
        esperar("Sincronizado hace menos de 1 min")
        val dao = POSBerryRoomDatabase.getDatabase(app).controlarDao()
        assertEquals(9999.0, runBlocking { dao.getProductoById("p-001") }!!.rpreciou, 0.0)

        // With the server stopped, sync reports a connection or server error; the server is
        // restarted before the next step.
        TestCloud.detener()
        sincronizar()
        esperar("Sin conexión o error en el servidor")
        TestCloud.servidor()

        // Without "cloud_token", sync reports an expired session.
        app.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).edit().remove("cloud_token").commit()
        sincronizar()
        esperar("Sesion expirada")
    }

    @Test
    fun cerrarSesionVuelveAlLoginSinContrasena() {
        abrir()
        rule.onNodeWithContentDescription("Usuario").performClick()
        rule.onNodeWithText("Cerrar sesión").performClick()
        // The first "Cerrar sesión" click is the menu item. The second targets the node that has
        // both that text and a click action, which is the dialog's confirm button.
        rule.onNode(hasText("Cerrar sesión") and hasClickAction()).performClick()
        val intent = siguienteActividad()!!
        assertEquals(LoginComposeActivity::class.java.name, intent.component?.className)
        // The login screen starts with a cleared task, so the hub does not remain underneath.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Logout keeps the "password" key as an empty string, empties all of "SyncPrefs" and
        // clears the user held by `LocalPOS`.
        assertEquals("", app.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("password", null))
        assertTrue(app.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).all.isEmpty())
        assertEquals("", LocalPOS.localPOS.usuario)
    }

    @Test
    fun salirPideConfirmacion() {
        abrir()
        // Atrás no sale: pregunta
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("¿Deseas cerrar la aplicación?").assertExists()
        rule.onNodeWithText("Cancelar").performClick()
        rule.onNodeWithText("¿Deseas cerrar la aplicación?").assertDoesNotExist()

        // El menú de usuario también pregunta antes de salir
        rule.onNodeWithContentDescription("Usuario").performClick()
        // "Salir" from the user menu opens the same confirmation dialog as the back button.
        rule.onNodeWithText("Salir").performClick()
        rule.onNodeWithText("¿Deseas cerrar la aplicación?").assertExists()
    }
}
