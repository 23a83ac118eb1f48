/*
 * Closes a dropdown by writing false to the shared expanded state.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState

internal class FamiliaDropdownDismiss(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
