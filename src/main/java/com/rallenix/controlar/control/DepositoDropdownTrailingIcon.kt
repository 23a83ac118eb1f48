/*
 * Draws the arrow icon of the exposed deposit dropdown, reading the shared expanded flag so the
 * icon follows whether the menu is open or closed.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
internal class DepositoDropdownTrailingIcon(private val expanded: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() = run {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
    }
}
