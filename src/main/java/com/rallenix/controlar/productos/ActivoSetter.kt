/*
 * Callable that copies each Boolean it receives into the held activo state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class ActivoSetter(private val activo: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        activo.value = value
    }
}
