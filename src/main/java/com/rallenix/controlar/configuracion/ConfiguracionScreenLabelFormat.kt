/*
 * Adapts the view model's setLabelFormat into a reusable (String) -> Unit callback.
 */
package com.rallenix.controlar.configuracion

internal class ConfiguracionScreenLabelFormat(private val vm: ConfigViewModel) : (String) -> Unit {
    override fun invoke(it: String) = vm.setLabelFormat(it)
}
