/*
 * Closes the deposit dropdown when invoked by clearing the shared expanded flag.
 */
package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState

internal class DepositoDropdownDismiss(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
