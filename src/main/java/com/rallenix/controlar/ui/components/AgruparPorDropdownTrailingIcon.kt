/*
 * Draws the Material 3 exposed-dropdown arrow, reading expanded.value so the arrow follows open or
 * closed.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AgruparPorDropdownTrailingIcon(expanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
}
