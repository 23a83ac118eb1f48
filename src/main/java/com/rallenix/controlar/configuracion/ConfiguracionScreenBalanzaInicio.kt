/*
 * Adapts the view model's setBalanzaInicio into a reusable (String) -> Unit callback.
 */
package com.rallenix.controlar.configuracion

internal class ConfiguracionScreenBalanzaInicio(private val vm: ConfigViewModel) : (String) -> Unit {
    override fun invoke(it: String) = vm.setBalanzaInicio(it)
}
