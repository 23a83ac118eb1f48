/*
 * Accepts a string and ignores it, doing nothing at all.
 */
package com.rallenix.controlar.ui.components

internal data object AgruparPorDropdownNoOp : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
