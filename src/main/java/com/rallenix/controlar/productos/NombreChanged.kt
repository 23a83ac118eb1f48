/*
 * Text-change callback that writes each new string into the nombre state, with no trimming or
 * validation.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class NombreChanged(
    private val nombre: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        nombre.value = it
    }
}
