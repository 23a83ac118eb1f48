package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

/**
 * HideDatePickerHastaAction - Acción para ocultar el DatePicker de fecha "hasta".
 */
internal class HideDatePickerHastaAction(
    private val showDatePickerHasta: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only hides the dialog. A date picked but not confirmed is never applied.
        showDatePickerHasta.value = false
    }
}
