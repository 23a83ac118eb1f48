/*
 * Callable that copies each String it receives into the held codigo state.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class CodigoSetter(private val codigo: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        codigo.value = value
    }
}
