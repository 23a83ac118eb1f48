package com.rallenix.controlar

import android.app.Activity
import android.app.Application
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * El arranque del README (no es un test de la suite): levanta el servidor de prueba de stubs/server,
 * abre bajo Robolectric la actividad LAUNCHER del manifiesto con LocalPOS.apiURL apuntando a ese
 * servidor e imprime los textos de la pantalla. `mvn -B -q test -Dtest=AppStart`
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun textos(nodo: SemanticsNode): List<String> =
        listOfNotNull(nodo.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(),
            nodo.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (nodo.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            nodo.children.flatMap { textos(it) }

    @Test
    fun iniciar() {
        TestCloud.servidor()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        ActivityScenario.launch<Activity>(intent).use {
            rule.waitForIdle()
            println("Servidor (stubs/server): ${LocalPOS.localPOS.apiURL}")
            println("Pantalla: ${intent.component?.className}")
            textos(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).filter { it.isNotBlank() }.forEach { println("  $it") }
        }
    }
}
