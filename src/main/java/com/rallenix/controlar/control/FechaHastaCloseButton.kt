/*
 * Renders the "Cerrar" button of the "hasta" date dialog, which closes it by writing false to the
 * shared visibility flag.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * FechaHastaCloseButton - Botón de cerrar del DatePicker para fecha "hasta".
 */
internal class FechaHastaCloseButton(
    private val showDatePickerHasta: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Any date picked but not confirmed is discarded here, because only the flag changes and
        // the view model is not called.
        TextButton(
            onClick = { showDatePickerHasta.value = false },
            content = { Text("Cerrar") }
        )
    }
}
