/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package com.rallenix.controlar.inventario.ui

private object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
