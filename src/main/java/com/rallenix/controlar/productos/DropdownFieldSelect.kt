/*
 * Click handler for one dropdown option: it passes its bound option string to onSelect, then
 * closes the menu.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class DropdownFieldSelect(
    private val onSelect: (String) -> Unit,
    private val option: String,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The callback runs first, so the menu is still open when onSelect sees the option.
        onSelect(option)
        expanded.value = false
    }
}
