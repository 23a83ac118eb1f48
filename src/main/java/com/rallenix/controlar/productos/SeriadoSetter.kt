/*
 * Callable that copies each Boolean it receives into the held seriado state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class SeriadoSetter(private val seriado: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        seriado.value = value
    }
}
