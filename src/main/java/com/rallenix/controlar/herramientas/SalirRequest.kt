package com.rallenix.controlar.herramientas

import androidx.compose.runtime.MutableState

/** Solicita la confirmación de salida desde la pantalla de herramientas. */
internal class SalirRequest(
    private val showUserMenu: MutableState<Boolean>, // Visibilidad del menú de usuario
    private val showConfirmSalir: MutableState<Boolean> // Visibilidad de confirmación
) : () -> Unit {
    override fun invoke() {
        // Closes the menu so only the confirmation stays open; nothing exits here.
        showUserMenu.value = false
        showConfirmSalir.value = true
    }
}
