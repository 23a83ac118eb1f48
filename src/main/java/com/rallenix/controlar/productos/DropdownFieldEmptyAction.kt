/*
 * Singleton no-op callback, used where a parameterless handler is required but no action should
 * occur.
 */
package com.rallenix.controlar.productos

internal object DropdownFieldEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
