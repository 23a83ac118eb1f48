/*
 * Writes each received string into the ean state, overwriting what it held.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.MutableState

private class EanChange(private val ean: MutableState<String>) : (String) -> Unit {
        override fun invoke(value: String) {
            ean.value = value
        }
    }
