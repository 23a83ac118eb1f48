/*
 * Adapts the view model's setBalanzaFormato into a reusable (String) -> Unit callback.
 */
package com.rallenix.controlar.configuracion

internal class ConfiguracionScreenBalanzaFormato(private val vm: ConfigViewModel) : (String) -> Unit {
    override fun invoke(it: String) = vm.setBalanzaFormato(it)
}
