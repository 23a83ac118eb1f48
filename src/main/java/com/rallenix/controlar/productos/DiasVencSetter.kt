/*
 * Callable that copies each String it receives into diasVenc, with no numeric check.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class DiasVencSetter(private val diasVenc: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        diasVenc.value = value
    }
}
