/*
 * Robolectric UI tests that drive TransferenciaActivity through its Compose screens: they pick the
 * origin and destination depots, load products by typing, by faking a camera scan or by choosing a
 * suggestion, and then send or leave the transfer. After a send, they check the rows and stock
 * that TestCloud.store holds. Before each test, TestCloud.loginYSync runs with the application
 * context, and the Room database is closed after each test. The helpers build on one another:
 * aLaCarga reaches the loading screen, agregar types a code and answers the quantity keypad, and
 * escanear needs the activity that abrir captures.
 */
package com.rallenix.controlar.transferencia

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.database.POSBerryRoomDatabase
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
class TransferenciaActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Set by abrir through onActivity. escanear needs it for the Robolectric shadow, so calling
     * escanear before abrir throws UninitializedPropertyAccessException.
     */
    private lateinit var actividad: Activity

    @Before
    fun sesion() {
        TestCloud.loginYSync(ApplicationProvider.getApplicationContext())
    }

    @After
    fun cerrar() = POSBerryRoomDatabase.closeDatabase()

    /**
     * Callers wrap the scenario in use, so the activity closes at the end of the block. Two abrir
     * calls in one test therefore open fresh activities over the same device data.
     */
    private fun abrir() = ActivityScenario.launch(TransferenciaActivity::class.java)
        .also { it.onActivity { a -> actividad = a } }

    /**
     * Polls up to 10 s for any node whose text contains texto and throws a timeout otherwise. The
     * substring match lets "Stock: 17" or "📦 2" be found inside longer labels.
     */
    private fun esperar(texto: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(texto, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    // Confirma el teclado de cantidad y espera a que se cierre (se cierra al guardar)
    private fun confirmar() {
        tecla("Confirmar")
        // The match here is exact and must reach zero nodes, so any other node showing exactly
        // "Confirmar" would make this wait time out after 10 s.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Confirmar").fetchSemanticsNodes().isEmpty() }
    }

    /**
     * Limiting the match to clickable nodes inside a dialog keeps a digit such as "3" on the
     * keypad key rather than on a quantity shown in the list behind the dialog.
     */
    private fun tecla(t: String) = rule.onNode(hasText(t) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

    // Origen preelegido (el de la sucursal: Salón), destino Trastienda, y a la carga
    private fun aLaCarga() {
        esperar("Depósito Salón")
        rule.onNodeWithText("Elegir deposito de destino").performClick()
        rule.onNodeWithText("Depósito Trastienda").performClick()
        rule.onNodeWithText("Continuar").performClick()
        // "Buscar producto" appears only once the loading screen is up, so the steps that follow
        // type into the right field.
        esperar("Buscar producto")
    }

    /**
     * onNode requires exactly one node with a set-text action; the IME action then submits the
     * code as if Enter were pressed.
     */
    private fun teclear(codigo: String) =
        rule.onNode(hasSetTextAction()).apply { performTextInput(codigo) }.performImeAction()

    private fun escanear(codigo: String) {
        rule.onNodeWithContentDescription("Escanear").performClick()
        // The scan button starts an activity for result. Robolectric records that intent without
        // running it, and the same intent is answered with RESULT_OK and the code in the
        // SCAN_RESULT extra. If no activity was started, peek gives null and this line fails.
        val pedido = shadowOf(actividad).peekNextStartedActivityForResult().intent
        shadowOf(actividad).receiveResult(pedido, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", codigo))
        // Lets Compose process the delivered result before the caller waits on or asserts its
        // text.
        rule.waitForIdle()
    }

    private fun agregar(codigo: String, cantidad: String) {
        teclear(codigo)
        esperar("Confirmar")
        // The first key replaces the keypad's initial value, so cantidad must be the label of a
        // single key, such as "3".
        tecla(cantidad)
        confirmar()
    }

    @Test
    fun mueveUnidadesYBultosDeAaBConSuNumeroDeDocumento() {
        abrir().use {
            aLaCarga()
            agregar("1001", "3")
            // 2 bultos de azúcar (12 por bulto) por la cámara: van 24 unidades
            escanear("17790001000023")
            esperar("Confirmar")
            tecla("2")
            confirmar()
            esperar("📦 2")
            rule.onNodeWithContentDescription("Ver resumen y guardar").performClick()
            // 3 units of 1001 plus 2 bultos × 12 scanned give 3 + 24 = 27 units over 2 products.
            rule.onNodeWithText("Productos: 2  ·  Unidades: 27").assertExists()
            rule.onNodeWithText("Enviar transferencia").performClick()
            // el último documento del PV 1 del origen es el 15
            esperar("Transferencia nro 16 enviada")

            val store = TestCloud.store
            // single fails unless exactly one movstock row has the Transferencia type, so a
            // duplicate send would break the test here.
            val mov = store.filas("movstock").single { it["stipomovstock"].asString == "Transferencia" }
            assertEquals(listOf("16", "1", "1", "2"), listOf("idnumdoc", "idpv", "iddeporigen", "iddepdestino").map { mov[it].asString })
            val items = store.filas("movstockitems").filter { it["idmovstock"].asString == mov["id"].asString }
                .map { Triple(it.get("iddeposito").asInt, it["idproducto"].asString, it.get("isumaresta").asInt * it.get("rcantidad").asDouble) }
            assertEquals(setOf(Triple(2, "p-001", 3.0), Triple(1, "p-001", -3.0), Triple(2, "p-002", 24.0), Triple(1, "p-002", -24.0)), items.toSet())
            // The stock per depot and product after the send, in the order (1, p-001), (2, p-001),
            // (1, p-002), (2, p-002).
            assertEquals(listOf(17.0, 8.0, 11.0, 24.0), listOf(store.stock(1, "p-001"), store.stock(2, "p-001"), store.stock(1, "p-002"), store.stock(2, "p-002")))

            // lo enviado ya no queda cargado y el stock que se lee de nuevo lo refleja
            rule.onNodeWithText("Continuar").performClick()
            esperar("No hay productos cargados")
            teclear("1001")
            // The re-read origin stock must match the 17 that the store reports for depot 1 and
            // p-001 above.
            esperar("Stock: 17")
        }
    }

    @Test
    fun origenYDestinoNoPuedenSerElMismoYElOrigenSeRecuerda() {
        abrir().use {
            esperar("Depósito Salón")
            // el selector de destino no ofrece el origen
            rule.onNodeWithText("Elegir deposito de destino").performClick()
            // With the destination list open, Salón is found once (the origin field), which shows
            // the list leaves out the origin.
            assertEquals(1, rule.onAllNodesWithText("Depósito Salón").fetchSemanticsNodes().size)
            rule.onNodeWithText("Depósito Trastienda").performClick()
            // elegir como origen al destino deja el destino sin elegir
            rule.onNodeWithText("Depósito Salón").performClick()
            // Trastienda is now shown both as the chosen destination and as an option in the
            // origin list. onLast takes the last match, which the test uses as the option to
            // click.
            rule.onAllNodesWithText("Depósito Trastienda").onLast().performClick()
            rule.onNodeWithText("Elegir deposito de destino").assertExists()
            rule.onNodeWithText("Continuar").assertIsNotEnabled()
        }
        abrir().use {
            // A fresh activity opens with Trastienda as origin and no Salón node anywhere, so the
            // origin chosen in the earlier launch persisted.
            esperar("Depósito Trastienda")
            rule.onNodeWithText("Depósito Salón").assertDoesNotExist()
        }
    }

    @Test
    fun transferenciaPendienteSeContinuaOSeDescarta() {
        abrir().use {
            aLaCarga()
            agregar("1003", "5")
            esperar("Agua Mineral 2L")
            rule.onNodeWithContentDescription("Salir").performClick()
            esperar("En progreso")
        }
        // lo cargado queda en el dispositivo: al volver a abrir el origen sigue en progreso
        abrir().use {
            esperar("Continuar transferencia")
            rule.onNodeWithText("Elegir deposito de destino").performClick()
            rule.onNodeWithText("Depósito Trastienda").performClick()
            rule.onNodeWithText("Continuar transferencia").performClick()
            // Continuing a pending transfer first shows how many products were loaded and from
            // which origin; "Continuar" then reopens the list with them.
            esperar("Hay 1 producto cargado desde Depósito Salón")
            rule.onNodeWithText("Continuar").performClick()
            esperar("Agua Mineral 2L")
            rule.onNodeWithContentDescription("Salir").performClick()
            esperar("Continuar transferencia")
            // On the second attempt the pending transfer offers to be discarded; discarding
            // empties the list.
            rule.onNodeWithText("Continuar transferencia").performClick()
            esperar("Descartar y empezar nueva")
            rule.onNodeWithText("Descartar y empezar nueva").performClick()
            esperar("No hay productos cargados")
            rule.onNodeWithText("Agua Mineral 2L").assertDoesNotExist()
        }
    }

    @Test
    fun agregaPorSugerenciaBalanzaYQrSinRepetirSeriesYEditaOQuita() {
        abrir().use {
            aLaCarga()
            rule.onNode(hasSetTextAction()).performTextInput("Yerba")
            esperar("Yerba Mate 1kg")
            rule.onNodeWithText("Yerba Mate 1kg").performClick()
            // Confirming without pressing a key accepts the keypad's initial value for the chosen
            // suggestion.
            confirmar()
            // etiqueta de balanza (prefijo 20, PLU 01008, 1250 g): se suma sin teclado
            teclear("2001008012500")
            esperar("Queso Cremoso x kg: +1.250 = 1.250")
            // el mismo QR de series leído dos veces suma una sola vez
            escanear("{S1;1007;1;1}{S2;1007;1;1}")
            esperar("Celular Modelo X: +2 (2 series)")
            escanear("{S1;1007;1;1}{S2;1007;1;1}")
            // The repeated scan adds nothing, and the message counts the already-loaded series.
            esperar("2 serie(s) ya cargada(s), no se sumaron")

            rule.onNodeWithText("Celular Modelo X").performClick()
            rule.onNodeWithText("Editar cantidad").performClick()
            tecla("5")
            confirmar()
            // The first key pressed in the edit keypad replaces the current 2, so the row shows 5.
            rule.onNodeWithText("Celular Modelo X").assert(hasText("5"))
            rule.onNodeWithText("Yerba Mate 1kg").performClick()
            rule.onNodeWithText("Eliminar de la lista").performClick()
            // "Eliminar de la lista" only opens a confirmation, and "Eliminar" carries it out.
            rule.onNodeWithText("Eliminar").performClick()
            esperar("Yerba Mate 1kg eliminado")
            rule.onNodeWithText("Yerba Mate 1kg").assertDoesNotExist()
            rule.onNodeWithText("Queso Cremoso x kg").assertExists()
        }
    }

    @Test
    fun envioFallidoMuestraElErrorYConservaLoCargado() {
        abrir().use {
            aLaCarga()
            agregar("1001", "3")
            rule.onNodeWithContentDescription("Ver resumen y guardar").performClick()
            // Stopping TestCloud just before sending makes the send fail. The loaded row and an
            // enabled send button show the transfer can be retried.
            TestCloud.detener()
            rule.onNodeWithText("Enviar transferencia").performClick()
            esperar("No se pudo enviar la transferencia")
            rule.onNodeWithText("Aceptar").performClick()
            rule.onNodeWithText("Yerba Mate 1kg").assertExists()
            rule.onNodeWithText("Enviar transferencia").assertIsEnabled()
        }
    }
}
