package com.rallenix.controlar.control

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class FiltrosCancelDatePickerButton(private val showDatePickerDesde: MutableState<Boolean>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = remember { FiltrosCancelDatePickerAction(showDatePickerDesde) },
            content = ControlScreenComposables.lambda4
        )
    }
}
