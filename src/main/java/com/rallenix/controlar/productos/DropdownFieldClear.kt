/*
 * Click handler for the clear entry: it runs the caller's clear callback, then closes the menu by
 * writing false to the shared expanded state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class DropdownFieldClear(
    private val onClear: () -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onClear()
        expanded.value = false
    }
}
