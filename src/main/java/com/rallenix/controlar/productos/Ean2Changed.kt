/*
 * Text-change callback that stores each new string in the ean2 state, so readers of that state
 * recompose.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Ean2Changed(
    private val ean2: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        ean2.value = it
    }
}
