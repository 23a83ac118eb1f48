/*
 * Callable that copies each String it receives into the held agruparPor state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class AgruparPorSetter(private val agruparPor: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        agruparPor.value = value
    }
}
