/*
 * Adapts the view model's setBalanzaContiene into a reusable (String) -> Unit callback.
 */
package com.rallenix.controlar.configuracion

internal class ConfiguracionScreenBalanzaContiene(private val vm: ConfigViewModel) : (String) -> Unit {
    override fun invoke(it: String) = vm.setBalanzaContiene(it)
}
