package com.rallenix.controlar.herramientas

import android.content.Context
import android.content.Intent

import com.rallenix.controlar.configuracion.ConfiguracionComposeActivity

/** Abre la pantalla de configuración desde la pantalla de herramientas. */
internal class OpenConfiguracionClick(
    private val context: Context // Para iniciar la actividad de configuración
) : () -> Unit {
    override fun invoke() {
        // Sends no extras, so the configuration screen gets no data from this screen.
        context.startActivity(Intent(context, ConfiguracionComposeActivity::class.java))
    }
}
