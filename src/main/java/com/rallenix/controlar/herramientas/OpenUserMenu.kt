package com.rallenix.controlar.herramientas

import androidx.compose.runtime.MutableState

/** Muestra el menú de la cuenta desde el botón de usuario de la pantalla de herramientas. */
internal class OpenUserMenu(
    private val showUserMenu: MutableState<Boolean> // Visibilidad del menú
) : () -> Unit {
    override fun invoke() {
        // Only shows the menu; CloseUserMenu hides it through the same state.
        showUserMenu.value = true
    }
}
