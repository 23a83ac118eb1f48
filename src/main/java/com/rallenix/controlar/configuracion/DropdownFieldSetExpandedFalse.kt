/*
 * A callback that closes a dropdown by setting its shared expanded state to false.
 */
package com.rallenix.controlar.configuracion

import androidx.compose.runtime.MutableState

internal class DropdownFieldSetExpandedFalse(private val expandedDelegate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expandedDelegate.value = false
    }
}
