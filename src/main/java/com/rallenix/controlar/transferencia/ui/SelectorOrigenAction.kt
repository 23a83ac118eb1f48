package com.rallenix.controlar.transferencia.ui

import androidx.compose.runtime.MutableState

/** Abre el selector del depósito de origen. */
internal class SelectorOrigenAction(
    private val selectorAbierto: MutableState<Selector?>,
) : () -> Unit {
    /**
     * Overwrites whatever selector was open, so only one can be open at a time.
     */
    override fun invoke() {
        selectorAbierto.value = Selector.ORIGEN
    }
}
