/*
 * Hides the date picker when invoked by setting showDatePickerDesde to false, leaving all other
 * state unchanged.
 */
package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

internal class HideDatePickerDesdeAction(
    private val showDatePickerDesde: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDatePickerDesde.value = false
    }
}
