/*
 * This callback is the counterpart of the off callback: invoking it writes true into the shared
 * bundle-mode state.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState

internal class NumericKeypadDialogBultoOn(
    private val modoBultoState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        modoBultoState.value = true
    }
}
