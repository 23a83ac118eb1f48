/*
 * Fills a dropdown menu's column: first an optional blank entry that clears the selection, then
 * one item for each option in list order. Each item's text and click handler is a small lambda
 * object kept with remember. Every click handler writes false to the shared expanded state, so the
 * menu closes after any choice.
 */
package com.rallenix.controlar.productos

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class DropdownFieldMenu(
    private val allowClear: Boolean,
    private val onClear: () -> Unit,
    private val options: List<String>,
    private val expanded: MutableState<Boolean>,
    private val onSelect: (String) -> Unit
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Optional first entry that clears the current selection
        if (allowClear) {
            // Keyed on onClear, so passing a new clear callback builds a new handler; the expanded
            // state object is not a key and stays the one captured first.
            val clearRef = remember(onClear) { DropdownFieldClear(onClear, expanded) }
            // The clear row shows a single black space, so it looks like an empty line rather than
            // a named option.
            DropdownMenuItem(text = { Text(" ", color = Color.Black) }, onClick = clearRef)
        }

        for (option in options) {
            val textRef = remember(option) { DropdownFieldOptionText(option) }
            // Keyed on both onSelect and option, so a change to either builds a handler that
            // reports the current option to the current callback.
            val clickRef = remember(onSelect, option) { DropdownFieldSelect(onSelect, option, expanded) }
            DropdownMenuItem(text = textRef, onClick = clickRef)
        }
    }
}
