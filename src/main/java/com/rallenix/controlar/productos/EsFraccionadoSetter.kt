/*
 * Callable that copies each Boolean it receives into the held esFraccionado state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class EsFraccionadoSetter(private val esFraccionado: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        esFraccionado.value = value
    }
}
