/*
 * Copies edited precio3 text into shared Compose state unparsed, overwriting the previous value
 * each call.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Precio3Changed(
    private val precio3: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        precio3.value = value
    }
}
