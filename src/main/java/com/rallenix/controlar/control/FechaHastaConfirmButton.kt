/*
 * Renders the "OK" button of the "hasta" date dialog. A press formats the picker's selected epoch
 * milliseconds with the supplied SimpleDateFormat, passes the string to the view model as the end
 * date, and then hides the dialog.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date

/**
 * FechaHastaConfirmButton - Botón de confirmación del DatePicker para fecha "hasta".
 */
internal class FechaHastaConfirmButton(
    private val datePickerState: DatePickerState,
    private val viewModel: ControlViewModel,
    private val dateFormat: SimpleDateFormat,
    private val showDatePickerHasta: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = {
                datePickerState.selectedDateMillis?.let { millis ->
                    viewModel.setFechaHasta(dateFormat.format(Date(millis)))
                }
                showDatePickerHasta.value = false
            },
            content = { Text("OK") }
        )
    }
}
