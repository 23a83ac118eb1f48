package com.rallenix.controlar.herramientas

import androidx.compose.runtime.MutableState

/** Solicita la confirmación de cierre de sesión desde la pantalla de herramientas. */
internal class CerrarSesionRequest(
    private val showUserMenu: MutableState<Boolean>, // Visibilidad del menú de usuario
    private val showConfirmCerrarSesion: MutableState<Boolean> // Visibilidad de confirmación
) : () -> Unit {
    override fun invoke() {
        // Closes the menu so only the confirmation stays open; nothing is signed out here.
        showUserMenu.value = false
        showConfirmCerrarSesion.value = true
    }
}
