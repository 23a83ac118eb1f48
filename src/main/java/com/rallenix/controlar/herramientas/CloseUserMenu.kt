package com.rallenix.controlar.herramientas

import androidx.compose.runtime.MutableState

/** Cierra el menú de la cuenta de la pantalla de herramientas. */
internal class CloseUserMenu(
    private val showUserMenu: MutableState<Boolean> // Visibilidad del menú
) : () -> Unit {
    override fun invoke() {
        // Shares this state with OpenUserMenu, which sets it back to true.
        showUserMenu.value = false
    }
}
