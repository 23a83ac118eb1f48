/*
 * Supplies the body of the "hasta" date dialog as a composable object over ColumnScope, showing a
 * DatePicker bound to the supplied state.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

/**
 * FechaHastaDatePickerContent - Contenido del DatePicker para fecha "hasta".
 */
internal class FechaHastaDatePickerContent(
    private val datePickerState: DatePickerState
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The selection is written into the shared datePickerState, which the confirm button later
        // reads.
        DatePicker(state = datePickerState)
    }
}
