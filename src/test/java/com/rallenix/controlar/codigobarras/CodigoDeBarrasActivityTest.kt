/*
 * Runs the barcode editing screen under Robolectric against the seeded local server: searching,
 * filtering by family, paging and saving barcodes, then reading the server rows to see what
 * arrived. abrir logs in and syncs before launching, then waits for the full eight-product count,
 * so each test starts from the unfiltered list. cerrar closes the scenario and the Room database,
 * so the next login opens the database again. The tall screen qualifier lets more list rows be
 * laid out at once.
 */
package com.rallenix.controlar.codigobarras

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.TestCloud
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase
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
class CodigoDeBarrasActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var escenario: ActivityScenario<CodigoDeBarrasActivity>
    /**
     * The repository is kept so a test can sync again after changing server data.
     */
    private lateinit var repo: SyncRepository

    @Before
    fun abrir() {
        repo = TestCloud.loginYSync(app)
        escenario = ActivityScenario.launch(CodigoDeBarrasActivity::class.java)
        esperar("8 resultados")
    }

    @After
    fun cerrar() {
        escenario.close()
        POSBerryRoomDatabase.closeDatabase()
    }

    /**
     * Waits up to ten seconds for a node whose whole text matches. A label such as "Mostrando 50
     * de 62 resultados" therefore does not satisfy a wait for "62 resultados".
     */
    private fun esperar(texto: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Requires a set-text action, so it matches the text field that shows the label and not plain
     * text with the same words.
     */
    private fun campo(etiqueta: String) = rule.onNode(hasText(etiqueta) and hasSetTextAction())

    /**
     * Returns the server row of the product, read after saving to see what the screen sent.
     */
    private fun producto(id: String) = TestCloud.store.fila("productos", id)

    @Test
    fun buscaPorTextoYPorFamilia() {
        rule.onNodeWithText("Buscar producto...").performTextReplacement("agua")
        // Only one seed product matches "agua", and clearing the search brings back all eight.
        esperar("1 resultados")
        rule.onNodeWithText("Agua Mineral 2L").assertExists()
        rule.onNodeWithContentDescription("Limpiar búsqueda").performClick()
        esperar("8 resultados")
        rule.onNodeWithText("Todas las familias").performClick()
        rule.onNodeWithText("Limpieza").performClick()
        esperar("2 resultados")
        rule.onNodeWithText("Lavandina 1L").assertExists()
    }

    @Test
    fun trasUnaBusquedaLaFamiliaSigueCargandoSusPaginas() {
        // Adds 60 products to fam-2 on the server and syncs them into Room, so Bebidas grows to
        // 62: 60 added plus 2 from the seed.
        TestCloud.agregarProductos(60, "fam-2")
        runBlocking { repo.syncProductos() }
        rule.onNodeWithText("Buscar producto...").performTextReplacement("yerba")
        esperar("1 resultados")
        rule.onNodeWithText("Todas las familias").performClick()
        rule.onNodeWithText("Bebidas").performClick()
        // The first page holds 50 rows. Scrolling to index 49, the last loaded row, must fetch the
        // rest even though a text search ran before the family change; the header then reads the
        // full 62.
        esperar("Mostrando 50 de 62 resultados")
        rule.onNode(hasScrollAction()).performScrollToIndex(49)
        esperar("62 resultados")
    }

    @Test
    fun guardaEan2YBultoEnLaNubeYLosMuestra() {
        rule.onNodeWithText("Gaseosa Cola 1.5L").performClick()
        campo("Barcode 2").performTextReplacement("7790002000094")
        campo("Barcode de bulto / caja").performTextReplacement("17790002000015")
        campo("Cantidad de unidades por bulto").performTextReplacement("12")
        rule.onNodeWithText("Guardar").performClick()
        esperar("Bulto: 17790002000015 (12 uds)")
        // The list row joins the main EAN and the second EAN with a middle dot.
        rule.onNodeWithText("7790002000018 · 7790002000094").assertExists()
        val p = producto("p-004")
        assertEquals("7790002000094", p.get("sean2").asString)
        assertEquals("17790002000015", p.get("seanbulto").asString)
        assertEquals(12.0, p.get("rcantunidadesporbulto").asDouble, 0.0)
    }

    @Test
    fun unEscaneoAlEditarGuardaElCodigoPrincipal() {
        rule.onNodeWithText("Azúcar 1kg").performClick()
        campo("Barcode 2").performTextReplacement("111")
        rule.onNode(hasContentDescription("Escanear") and hasAnyAncestor(hasText("Barcode principal (EAN)"))).performClick()
        escenario.onActivity {
            // Takes the pending scanner request and answers it with a SCAN_RESULT extra, as a
            // scanner app would.
            val pedido = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "7790001000330"))
        }
        esperar("7790001000330 · 7790001000095")
        // El escaneo guarda enseguida; los demás códigos salen del producto guardado, no del diálogo
        val p = producto("p-002")
        assertEquals("7790001000330", p.get("sean").asString)
        assertEquals("7790001000095", p.get("sean2").asString)
        assertEquals("17790001000023", p.get("seanbulto").asString)
    }

    @Test
    fun unEanInvalidoSeGuardaTalCualYUnCampoVacioLoBorra() {
        rule.onNodeWithText("Yerba Mate 1kg").performClick()
        campo("Barcode principal (EAN)").performTextReplacement("12AB-3")
        campo("Barcode de bulto / caja").performTextReplacement("")
        rule.onNodeWithText("Guardar").performClick()
        esperar("Guardado")
        esperar("12AB-3")
        val p = producto("p-001")
        // The text is not an EAN-13, yet it is stored exactly as typed.
        assertEquals("12AB-3", p.get("sean").asString)
        // The cleared field may reach the server as null or not at all. A missing key reads as
        // null here, hence the fallback to true.
        assertTrue(p.get("seanbulto")?.isJsonNull ?: true)
    }
}
