/*
 * Composable lambda object that draws a fixed label string as a Material 3 Text, for use in a
 * label slot.
 */
package com.rallenix.controlar.productos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DropdownFieldLabel(private val label: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(label)
    }
}
