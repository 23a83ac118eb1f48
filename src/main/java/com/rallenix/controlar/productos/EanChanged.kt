/*
 * Text-change callback that writes each new string into the ean state, replacing the previous
 * value.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class EanChanged(
    private val ean: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        ean.value = it
    }
}
