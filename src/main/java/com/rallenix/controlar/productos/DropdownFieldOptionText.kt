/*
 * Composable lambda object that draws one dropdown option's string as Text; DropdownFieldMenu
 * remembers one for each option.
 */
package com.rallenix.controlar.productos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DropdownFieldOptionText(private val option: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(option)
    }
}
