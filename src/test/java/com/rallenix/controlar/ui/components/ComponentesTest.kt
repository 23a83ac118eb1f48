/*
 * Robolectric Compose tests that host NumericKeypadDialog, FamiliaDropdown and AgruparPorDropdown
 * directly in an empty ComponentActivity. They click keys and menu entries as a user would, then
 * check both the text on screen and the values handed to the callbacks. The dropdown test keeps
 * its selection in mutableStateOf outside the composables, so each callback's value flows back in
 * as the shown label.
 */
package com.rallenix.controlar.ui.components

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComponentesTest {
    // La actividad vacía que aloja los componentes no está en el manifiesto de la app.
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this
        // registration happens before the rule below is built and launches the activity.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Only clickable nodes match, so a key label is not confused with the same digits on the
     * display.
     */
    private fun tocar(tecla: String) = rule.onNode(hasText(tecla) and hasClickAction()).performClick()
    /**
     * The display is the node with exactly this text and no click action; assertExists fails if
     * the keypad shows anything else.
     */
    private fun visor(valor: String) = rule.onNode(hasText(valor) and !hasClickAction()).assertExists()

    @Test
    fun tecladoNumericoComoLoTocaElUsuario() {
        // Records each confirmation as (value, bulto flag), in order.
        val confirmados = mutableListOf<Pair<Double, Boolean>>()
        rule.setContent {
            NumericKeypadDialog(
                nombreProducto = "Yerba 1kg", infoProducto = "EAN: 779", valorInicial = "3",
                permitirDecimales = true, mostrarToggleBulto = true, unidadesPorBulto = 12.0,
                onConfirmar = { v, b -> confirmados += v to b }, onDismiss = {}
            )
        }
        // la primera tecla reemplaza el valor inicial; un solo punto decimal
        listOf("1", "2", ".", "5", ".").forEach(::tocar)
        // Starting from "3": "1" replaces it, then "12", "12.", "12.5". The second "." is ignored.
        visor("12.5")
        tocar("⌫"); tocar("⌫")
        // Each ⌫ drops one character: "12." then "12".
        visor("12")
        // C deja "0", que no se puede confirmar sin permitirCero
        tocar("C")
        visor("0")
        rule.onNodeWithText("Confirmar").assertIsNotEnabled()
        tocar("4")
        tocar("Bulto")
        // Pressing "4" replaces the "0". With Bulto on and 12 units per bulto, the display shows 4
        // × 12 = 48 units.
        visor("= 48 uds")
        tocar("Confirmar")
        tocar("Unidad")
        tocar("Confirmar")
        // The callback gets the typed 4 and the mode flag, not the 48 units. The dialog stays open
        // after confirming because onDismiss does nothing.
        assertEquals(listOf(4.0 to true, 4.0 to false), confirmados)
    }

    @Test
    fun desplegablesEligenUnoOTodos() {
        val familia = mutableStateOf<String?>("Bebidas")
        val grupo = mutableStateOf<String?>(null)
        rule.setContent {
            Column {
                // Each dropdown shows the label of its current value and writes the chosen one
                // back through the lambda into the state.
                FamiliaDropdown(listOf("Bebidas", "Lacteos"), familia.value, { familia.value = it })
                AgruparPorDropdown(listOf("Norte", "Sur"), grupo.value, { grupo.value = it })
            }
        }
        rule.onNodeWithText("Bebidas").performClick()
        rule.onNodeWithText("Todas las familias").performClick()
        // "Todas las familias" stands for choosing none and sets the value to null.
        assertEquals(null, familia.value)
        rule.onNodeWithText("Todas las familias").performClick()
        rule.onNodeWithText("Lacteos").performClick()
        assertEquals("Lacteos", familia.value)
        // After recomposition the field shows the new choice.
        rule.onNodeWithText("Lacteos").assertExists()

        rule.onNodeWithText("Todos los grupos").performClick()
        rule.onNodeWithText("Sur").performClick()
        assertEquals("Sur", grupo.value)
        rule.onNodeWithText("Sur").performClick()
        rule.onNodeWithText("Todos los grupos").performClick()
        assertEquals(null, grupo.value)
    }
}
