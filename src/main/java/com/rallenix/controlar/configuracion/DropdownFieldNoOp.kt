/*
 * A (String) -> Unit callback that ignores its argument and does nothing.
 */
package com.rallenix.controlar.configuracion

internal object DropdownFieldNoOp : (String) -> Unit {
    override fun invoke(it: String) {}
}
