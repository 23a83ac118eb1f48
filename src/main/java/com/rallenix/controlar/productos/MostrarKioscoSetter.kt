/*
 * Callable that copies each Boolean it receives into the held mostrarKiosco state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class MostrarKioscoSetter(private val mostrarKiosco: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        mostrarKiosco.value = value
    }
}
