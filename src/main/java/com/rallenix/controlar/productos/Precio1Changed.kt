/*
 * Copies edited precio1 text into shared Compose state unparsed; any string, including empty, is
 * kept.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Precio1Changed(
    private val precio1: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        precio1.value = value
    }
}
