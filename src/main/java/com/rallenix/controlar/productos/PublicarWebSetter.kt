/*
 * Callable that copies each Boolean it receives into the held publicarWeb state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class PublicarWebSetter(private val publicarWeb: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        publicarWeb.value = value
    }
}
