/*
 * Text-change callback that writes each new string into the ean5 state, replacing the previous
 * value.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Ean5Changed(
    private val ean5: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        ean5.value = it
    }
}
