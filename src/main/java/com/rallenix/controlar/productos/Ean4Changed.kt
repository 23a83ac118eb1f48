/*
 * Text-change callback that writes each new string into the ean4 state, replacing the previous
 * value.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Ean4Changed(
    private val ean4: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        ean4.value = it
    }
}
