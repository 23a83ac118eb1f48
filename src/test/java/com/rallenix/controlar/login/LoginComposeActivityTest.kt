/*
 * Robolectric tests cover the login screen with a fresh server store, cleared login preferences
 * and a deleted "demo" database before each case. The input checks are tried in order and must
 * start no activity. A remembered first login has to load products into Room and open
 * HerramientasActivity, and a relaunch fills in the saved credentials and picks up a server-side
 * price change later. Two more cases check that Diagnostico shows a ping result and that a
 * package-replaced broadcast opens the login.
 */
package com.rallenix.controlar.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.R
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.database.POSBerryRoomDatabase
import com.rallenix.controlar.diagnostico.Diagnostico
import com.rallenix.controlar.herramientas.HerramientasActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginComposeActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is nullable because one test never launches the screen, and cerrar then skips the
     * close.
     */
    private var scenario: ActivityScenario<LoginComposeActivity>? = null

    @Before
    fun servidor() {
        TestCloud.servidor()
        TestCloud.store.reiniciar()
        // Clearing LoginPrefs and deleting the database makes every test begin as a first login
        // with nothing remembered or cached.
        app.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit().clear().commit()
        LocalPOS.localPOS.dominio = "demo"
        POSBerryRoomDatabase.closeDatabase()
        app.deleteDatabase("demo")
    }

    @After
    fun cerrar() {
        scenario?.close()
        POSBerryRoomDatabase.closeDatabase()
    }

    private fun abrir() {
        // Closing before relaunching lets one test simulate the app's next start with the same
        // test state.
        scenario?.close()
        scenario = ActivityScenario.launch(LoginComposeActivity::class.java)
    }

    private fun ingresar(usuario: String, password: String) {
        rule.onNodeWithText("Usuario (usuario@dominio)").performTextReplacement(usuario)
        rule.onNodeWithText("Contraseña").performTextReplacement(password)
        rule.onNodeWithText("Ingresar").performClick()
    }

    private fun siguienteActividad(): Intent? {
        var intent: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns and gives null when none
        // was started, so each call sees only intents not yet read.
        scenario!!.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    private fun esperarError(texto: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty() }
        // The error dialog is dismissed so the next ingresar can reach the text fields.
        rule.onNodeWithText("Aceptar").performClick()
    }

    @Test
    fun erroresDeIngresoQuedanEnLogin() {
        abrir()
        ingresar("", "")
        esperarError("Ingrese el usuario")
        ingresar("admin@demo", "")
        esperarError("Ingrese la contrasena")
        ingresar("admin", "1234")
        esperarError("El usuario debe incluir el dominio (ej: admin@resto)")
        ingresar("admin@demo", "mala")
        esperarError("Credenciales incorrectas o error de conexion")
        // None of the four rejected attempts may have started another screen.
        assertNull(siguienteActividad())
    }

    @Test
    fun primerIngresoDescargaElCatalogoYRecordarCompletaElSiguiente() {
        abrir()
        // The "Recordar" checkbox is the only toggleable node, which is what makes the credentials
        // come back on the next launch.
        rule.onNode(isToggleable()).performClick()  // Recordar
        ingresar("admin@demo", "1234")
        rule.waitUntil(20_000) { siguienteActividad()?.component?.className == HerramientasActivity::class.java.name }
        val dao = POSBerryRoomDatabase.getDatabase(app).controlarDao()
        assertTrue(runBlocking { dao.getProductoCount() } > 0)
        // The role id is read from the login and kept in LocalPOS.
        assertEquals("rol-admin", LocalPOS.localPOS.idRol)

        // Próximo inicio: usuario y contraseña recordados; entra en seguida (datos ya en Room) y
        // sincroniza en segundo plano lo que cambió en el servidor
        TestCloud.store.cambiarPrecio("p-001", 4321.0)
        abrir()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("admin@demo").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Mostrar contraseña").performClick()
        // Revealing the password shows that the remembered "1234" was filled in, not only the
        // user.
        rule.onNodeWithText("1234").assertExists()
        rule.onNodeWithText("Ingresar").performClick()
        rule.waitUntil(20_000) { siguienteActividad()?.component?.className == HerramientasActivity::class.java.name }
        // Login does not wait for this sync; the test polls Room until the new price arrives.
        rule.waitUntil(20_000) { runBlocking { dao.getProductoById("p-001") }?.rpreciou == 4321.0 }
    }

    @Test
    fun diagnosticoMuestraElResultadoDelServidor() {
        abrir()
        rule.onNodeWithText("Diagnóstico").performClick()
        val intent = siguienteActividad()!!
        assertEquals(Diagnostico::class.java.name, intent.component?.className)
        // Rather than following the intent through the scenario, the test builds Diagnostico
        // directly from the captured intent.
        val diagnostico = Robolectric.buildActivity(Diagnostico::class.java, intent).setup().get()
        val resultado = diagnostico.findViewById<TextView>(R.id.textViewResultadoTestPing)!!
        val inicio = System.currentTimeMillis()
        // Sleeping and then running the main looper lets background work post its result; the loop
        // stops once the text is no longer "-" or after 10 s.
        while (resultado.text == "-" && System.currentTimeMillis() - inicio < 10_000) {
            Thread.sleep(200)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // Either outcome is accepted, an "Error" or a time ending in " ms", since the test only
        // checks that a result replaced the placeholder.
        assertTrue(resultado.text.toString(), resultado.text == "Error" || resultado.text.endsWith(" ms"))
        diagnostico.findViewById<android.widget.Button>(R.id.buttonRealizarTest)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("N/A", diagnostico.findViewById<TextView>(R.id.textViewResultadoTestTCP)!!.text.toString())
    }

    @Test
    fun actualizacionDeLaAppAbreElLogin() {
        // Scoping the broadcast to this package reaches the app's receiver, and idling the looper
        // delivers it before the check.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(LoginComposeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
