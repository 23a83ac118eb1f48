/*
 * Supplies the body of the "desde" date dialog as a composable function object over ColumnScope,
 * so it fits any slot expecting column-scoped content.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

/**
 * FechaDesdeDatePickerContent - Contenido de un DatePickerDialog del panel de filtros.
 */
internal class FechaDesdeDatePickerContent(
    private val datePickerState: DatePickerState
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The chosen date is kept in the DatePickerState passed in, where the caller can read it.
        DatePicker(state = datePickerState)
    }
}
