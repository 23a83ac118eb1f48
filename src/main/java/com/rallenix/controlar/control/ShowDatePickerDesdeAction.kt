package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

/**
 * ShowDatePickerDesdeAction - Acción para mostrar el DatePicker de fecha "desde".
 */
internal class ShowDatePickerDesdeAction(
    private val showDatePickerDesde: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only flips the flag. The dialog shows wherever this state is observed.
        showDatePickerDesde.value = true
    }
}
