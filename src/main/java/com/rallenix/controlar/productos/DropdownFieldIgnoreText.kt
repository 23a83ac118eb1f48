/*
 * Singleton text-change callback that discards every string it receives, so no state is updated.
 */
package com.rallenix.controlar.productos

internal object DropdownFieldIgnoreText : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
