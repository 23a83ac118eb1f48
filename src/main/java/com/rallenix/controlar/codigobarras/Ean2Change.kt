/*
 * Writes each received string into the ean2 state, replacing its previous value.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.MutableState

private class Ean2Change(private val ean2: MutableState<String>) : (String) -> Unit {
        override fun invoke(value: String) {
            ean2.value = value
        }
    }
