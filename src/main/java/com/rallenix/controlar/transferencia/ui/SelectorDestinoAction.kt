package com.rallenix.controlar.transferencia.ui

import androidx.compose.runtime.MutableState

/** Abre el selector del depósito de destino. */
internal class SelectorDestinoAction(
    private val selectorAbierto: MutableState<Selector?>,
) : () -> Unit {
    /**
     * Replaces ORIGEN if it was open; one shared state allows one selector.
     */
    override fun invoke() {
        selectorAbierto.value = Selector.DESTINO
    }
}
