/*
 * Tests the stock-control screen, which lists movements by deposit, direction, type and date and
 * counts a transfer's items against their expected quantities. The setup logs in and clears the
 * branch so both deposits are offered. It then stores two transfers dated today straight on the
 * server, with items only on #7. Tests drive the screen through filters, results, counting and
 * back navigation. A count in progress survives closing the activity, so reopening the same
 * movement offers to continue it or discard it.
 */
package com.rallenix.controlar.control

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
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
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.database.POSBerryRoomDatabase
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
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
class ControlActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Saved before the setup changes the default zone and restored in cerrar, because the default
     * TimeZone is shared by the whole JVM.
     */
    private val zonaOriginal = TimeZone.getDefault()

    @Before
    fun transferenciaEnServidor() {
        // Argentina (UTC-3): un DatePicker leído fuera de UTC daría el día anterior
        TimeZone.setDefault(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"))
        TestCloud.loginYSync(app)
        // Sin sucursal se ofrecen los dos depósitos (con sucursal 1 solo el depósito 1)
        LocalPOS.localPOS.idSucursal = null
        // Today's date, taken in the new zone, is used in the timestamps, so both movements fall
        // on the day the filters show.
        val hoy = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val store = TestCloud.store
        // Transferencia del depósito 1 al 2: entra Yerba x10 y Agua x4 al 2 y salen del 1
        store.guardar("movstock", """{"id":"b-mov","idnumdoc":7,"fmovimiento":"${hoy}T12:00:00.000Z","stipomovstock":"Transferencia",
            "iddeporigen":1,"iddepdestino":2,"idpv":3}""")
        store.guardar("movstock", """{"id":"a-mov","idnumdoc":12,"fmovimiento":"${hoy}T13:00:00.000Z","stipomovstock":"Transferencia",
            "iddeporigen":1,"iddepdestino":2,"idpv":3}""")
        // Each item's isumaresta follows the sign of its quantity: positive rows enter deposit 2
        // and negative rows leave deposit 1.
        for ((id, dep, prod, cant) in listOf(Item("i1", 2, "p-001", 10), Item("i2", 2, "p-003", 4), Item("i3", 1, "p-001", -10), Item("i4", 1, "p-003", -4))) {
            store.guardar("movstockitems", """{"id":"$id","idmovstock":"b-mov","iddeposito":$dep,"idproducto":"$prod","rcantidad":$cant,
                "isumaresta":${if (cant > 0) 1 else -1}}""")
        }
    }

    /**
     * Lets the item rows be destructured in the setup loop.
     */
    private data class Item(val id: String, val dep: Int, val prod: String, val cant: Int)

    @After
    fun cerrar() {
        TimeZone.setDefault(zonaOriginal)
        POSBerryRoomDatabase.closeDatabase()
    }

    /**
     * Unlike the waits in the other screen tests, this one matches substrings, so "#7
     * Transferencia" is found inside longer labels.
     */
    private fun esperar(texto: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(texto, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    // Abre la herramienta, elige el depósito 2 (destino) y busca con los filtros actuales
    private fun buscarEnDestino(): ActivityScenario<ControlActivity> {
        // Depósito Salón is shown first. Waiting for it makes sure the deposits are loaded before
        // the dropdown is opened.
        val scenario = ActivityScenario.launch(ControlActivity::class.java)
        esperar("Depósito Salón")
        // The field is told apart from other nodes with the same text by its editable text, and
        // the last match is taken as the menu entry.
        rule.onNode(hasText("Depósito Salón") and SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).performClick()
        rule.onAllNodesWithText("Depósito Trastienda").onLast().performClick()
        rule.onNodeWithText("Buscar").performClick()
        return scenario
    }

    private fun elegirTipo(actual: String, nuevo: String) {
        rule.onNode(hasText(actual) and SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).performClick()
        rule.onAllNodesWithText(nuevo).onLast().performClick()
    }

    private fun abrirMovimiento7() {
        esperar("#7 Transferencia")
        rule.onNodeWithText("#7 Transferencia").performClick()
    }

    @Test
    fun filtraPorDepositoEntradaYFechasYListaElMasNuevoPrimero() {
        val scenario = ActivityScenario.launch(ControlActivity::class.java)
        esperar("Depósito Salón")
        // Desde: el día 1 del mes en el DatePicker (medianoche UTC) se muestra como 01/MM/yyyy
        rule.onNodeWithText("Desde").assertExists()
        val hoy = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())
        // The first node with today's date is the Desde field. The text " 1, yyyy" then picks day
        // 1 in the picker's current month.
        rule.onAllNodesWithText(hoy)[0].performClick()
        rule.onAllNodesWithText(" 1, ${hoy.takeLast(4)}", substring = true)[0].performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("01/" + hoy.substring(3)).assertExists()

        // Depósito 1, entrada: la transferencia no entra al 1
        rule.onNodeWithText("Buscar").performClick()
        // With deposit 1 and entry selected, nothing is found, because the transfers only enter
        // deposit 2.
        esperar("No hay movimientos")
        // Going back from the results returns to the filters and keeps the choices already made.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        // Depósito 2, entrada, tipo Compra: nada; Todos: las dos transferencias, la de número más alto primero
        rule.onNode(hasText("Depósito Salón") and SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).performClick()
        rule.onAllNodesWithText("Depósito Trastienda").onLast().performClick()
        elegirTipo("Transferencia", "Compra")
        rule.onNodeWithText("Buscar").performClick()
        esperar("No hay movimientos")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        elegirTipo("Compra", "Todos")
        rule.onNodeWithText("Buscar").performClick()
        esperar("#7 Transferencia")
        val titulos = rule.onAllNodesWithText("Transferencia", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].first().text }
        assertEquals(listOf("#12 Transferencia", "#7 Transferencia"), titulos)
        // The route line shows origin, then destination. Both movements show it, so the first
        // match is taken.
        rule.onAllNodesWithText("Depósito Salón  ▶  Depósito Trastienda")[0].assertExists()

        // Depósito 2, salida: nada
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // With Salida selected, deposit 2 has no outgoing transfers.
        rule.onNodeWithText("Salida").performClick()
        rule.onNodeWithText("Buscar").performClick()
        esperar("No hay movimientos")
    }

    @Test
    fun cuentaGuardaRestauraYDescarta() {
        var scenario = buscarEnDestino()
        abrirMovimiento7()
        esperar("Yerba Mate 1kg")

        // Escaneo del EAN de bulto de la Yerba: 1 bulto de 10 completa
        rule.onNodeWithContentDescription("Escanear").performClick()
        // Answers the pending scanner request with the Yerba box EAN. One box counts as 10 units,
        // which completes that line.
        scenario.onActivity { act ->
            val pedido = shadowOf(act).peekNextStartedActivityForResult()
            shadowOf(act).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "17790001000016"))
        }
        rule.onNodeWithText("Confirmar").performClick()
        // Sugerencia: 2 de 4 Aguas; código tipeado: 1 más (3 de 4)
        rule.onNodeWithText("Escanear o buscar...").performTextInput("agua")
        // Advances the main looper 300 ms, so any delayed search started by typing runs before the
        // wait for suggestions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        esperar("  Sugerencias")
        rule.onAllNodesWithText("Agua Mineral 2L")[0].performClick()
        // Choosing 2 adds two Aguas. Typing 1003 and sending the IME action adds one more, ending
        // at 3 of 4.
        rule.onNodeWithText("2").performClick()
        rule.onNodeWithText("Confirmar").performClick()
        rule.onNodeWithText("Escanear o buscar...").performTextInput("1003")
        rule.onNodeWithText("1003").performImeAction()
        rule.onNodeWithText("Confirmar").performClick()
        rule.onNodeWithText("10 / 10").assertExists()
        rule.onNodeWithText("3 / 4").assertExists()
        // 1/2 counts complete lines: Yerba is done and Agua is partial.
        rule.onNodeWithText("1/2").assertExists()
        rule.onNodeWithText("Parcial:").assertExists()
        // Diferencias: solo la parcial
        rule.onNodeWithText("Diferencias").performClick()
        rule.onNodeWithText("Yerba Mate 1kg").assertDoesNotExist()
        rule.onNodeWithText("Agua Mineral 2L").assertExists()

        // Atrás: control → movimientos (en curso) → filtros → sale
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Leaving the count marks the movement as in progress in the list.
        esperar("En curso")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Buscar").assertExists()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The third back press finishes the activity, and close releases the scenario before it is
        // relaunched.
        scenario.onActivity { assertTrue(it.isFinishing) }
        scenario.close()

        // Otra vez: se continúa con lo guardado en Room
        scenario = buscarEnDestino()
        abrirMovimiento7()
        // Continuar reloads the saved counts instead of starting over.
        rule.onNodeWithText("Continuar").performClick()
        esperar("3 / 4")
        rule.onNodeWithText("10 / 10").assertExists()

        // Descartar lo guardado: se abre de cero
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Waits until no progress bar remains, so the list has reloaded before the movement is
        // opened again.
        rule.waitUntil(10_000) { rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }
        abrirMovimiento7()
        // Descartar drops the saved count, so every line and the complete-line total start from
        // zero.
        rule.onNodeWithText("Descartar").performClick()
        esperar("0 / 4")
        rule.onNodeWithText("0 / 10").assertExists()
        rule.onNodeWithText("0/2").assertExists()
        scenario.close()
    }
}
