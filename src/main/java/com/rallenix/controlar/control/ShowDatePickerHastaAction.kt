package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

/**
 * ShowDatePickerHastaAction - Acción para mostrar el DatePicker de fecha "hasta".
 */
internal class ShowDatePickerHastaAction(
    private val showDatePickerHasta: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only flips the flag. The dialog shows wherever this state is observed.
        showDatePickerHasta.value = true
    }
}
