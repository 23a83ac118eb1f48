/*
 * Confirm action for the date picker: it formats the chosen date with dateFormat, stores it
 * through setFechaDesde, and then hides the picker.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date

@OptIn(ExperimentalMaterial3Api::class)
internal class FechaDesdeConfirmAction(
    private val datePickerState: DatePickerState,
    private val viewModel: ControlViewModel,
    private val dateFormat: SimpleDateFormat,
    private val showDatePickerDesde: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // If no date is selected, nothing is stored, but the picker still closes below.
        datePickerState.selectedDateMillis?.let { millis ->
            viewModel.setFechaDesde(dateFormat.format(Date(millis)))
        }
        showDatePickerDesde.value = false
    }
}
