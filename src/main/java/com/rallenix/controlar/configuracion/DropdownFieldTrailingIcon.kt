/*
 * Supplies the trailing icon for an exposed dropdown field, drawn from the shared expanded state.
 */
package com.rallenix.controlar.configuracion

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Because expandedDelegate.value is read inside the composable, the icon recomposes whenever the
 * menu opens or closes.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun dropdownFieldTrailingIcon(expandedDelegate: MutableState<Boolean>): @Composable () -> Unit = {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedDelegate.value)
}
