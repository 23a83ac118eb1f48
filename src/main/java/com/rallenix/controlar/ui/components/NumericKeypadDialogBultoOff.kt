/*
 * This callback turns bundle mode off by writing false into the shared boolean state.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState

internal class NumericKeypadDialogBultoOff(
    private val modoBultoState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        modoBultoState.value = false
    }
}
