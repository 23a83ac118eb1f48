/*
 * Adapts the view model's updateNombre into a reusable (String) -> Unit callback.
 */
package com.rallenix.controlar.configuracion

internal class EditarImpresoraNombre(private val vm: ConfigViewModel) : (String) -> Unit {
    override fun invoke(it: String) = vm.updateNombre(it)
}
