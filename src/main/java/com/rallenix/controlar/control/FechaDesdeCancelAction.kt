/*
 * Hides the date picker by clearing showDatePickerDesde, without updating the view model.
 */
package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

internal class FechaDesdeCancelAction(
    private val showDatePickerDesde: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDatePickerDesde.value = false
    }
}
