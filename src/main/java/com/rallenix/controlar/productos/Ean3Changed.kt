/*
 * Text-change callback that writes each new string into the ean3 state, replacing the previous
 * value.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Ean3Changed(
    private val ean3: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        ean3.value = it
    }
}
