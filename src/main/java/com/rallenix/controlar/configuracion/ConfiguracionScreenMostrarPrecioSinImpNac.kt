/*
 * Adapts the view model's setMostrarPrecioSinImpNac into a reusable (Boolean) -> Unit callback.
 */
package com.rallenix.controlar.configuracion

internal class ConfiguracionScreenMostrarPrecioSinImpNac(private val vm: ConfigViewModel) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = vm.setMostrarPrecioSinImpNac(it)
}
