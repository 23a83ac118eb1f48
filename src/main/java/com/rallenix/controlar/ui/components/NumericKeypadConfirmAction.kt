/*
 * Acts as the keypad's confirm action: it parses the displayed text and, if valid, hands the
 * number to onConfirmarSimple when present, otherwise to onConfirmar together with the current
 * modoBulto value.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState

internal class NumericKeypadConfirmAction(
    private val permitirCero: Boolean,
    private val onConfirmarSimple: ((Double) -> Unit)?,
    private val onConfirmar: (Double, Boolean) -> Unit,
    private val displayValue: MutableState<String>,
    private val modoBulto: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Text that doesn't parse yields null, so nothing is confirmed; "2.5" gives 2.5.
        val valor = displayValue.value.toDoubleOrNull()
        // Zero is only accepted when explicitly permitted
        if (valor != null && (valor > 0.0 || permitirCero)) {
            // When onConfirmarSimple is set, it takes priority and modoBulto is never read.
            if (onConfirmarSimple != null) {
                onConfirmarSimple.invoke(valor)
            } else {
                onConfirmar(valor, modoBulto.value)
            }
        }
    }
}
