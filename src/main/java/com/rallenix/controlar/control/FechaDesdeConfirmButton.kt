/*
 * Renders the OK button of the date picker dialog with ControlScreenComposables.OkText as its
 * label. A click runs FechaDesdeConfirmAction, which formats and stores the selected date and then
 * hides the picker.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat

@OptIn(ExperimentalMaterial3Api::class)
internal class FechaDesdeConfirmButton(
    private val datePickerState: DatePickerState,
    private val viewModel: ControlViewModel,
    private val dateFormat: SimpleDateFormat,
    private val showDatePickerDesde: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = FechaDesdeConfirmAction(datePickerState, viewModel, dateFormat, showDatePickerDesde),
            content = ControlScreenComposables.OkText
        )
    }
}
