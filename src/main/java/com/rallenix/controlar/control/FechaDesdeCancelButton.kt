/*
 * Cancel button of the Desde date-picker dialog: it shows the shared Cancelar text and, on click,
 * hides the dialog through a FechaDesdeCancelAction remembered across recompositions.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class FechaDesdeCancelButton(private val showDatePickerDesde: MutableState<Boolean>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = remember { FechaDesdeCancelAction(showDatePickerDesde) },
            content = ControlScreenComposables.CancelarText
        )
    }
}
