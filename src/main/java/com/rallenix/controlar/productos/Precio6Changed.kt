/*
 * Copies edited precio6 text into shared Compose state unparsed, overwriting the previous value
 * each call.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Precio6Changed(
    private val precio6: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        precio6.value = value
    }
}
