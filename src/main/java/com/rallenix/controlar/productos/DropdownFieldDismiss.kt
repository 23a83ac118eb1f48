/*
 * Dismiss handler that only closes the menu by writing false to the shared expanded state and
 * leaves any selection unchanged.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class DropdownFieldDismiss(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
