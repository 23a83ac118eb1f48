/*
 * Callable that copies each String it receives into the held consumoPref state, unchanged.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class ConsumoPrefSetter(private val consumoPref: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        consumoPref.value = value
    }
}
