/*
 * Callable that copies each Boolean it receives into the held oferta state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class OfertaSetter(private val oferta: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        oferta.value = value
    }
}
