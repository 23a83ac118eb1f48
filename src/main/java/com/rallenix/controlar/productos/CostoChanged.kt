/*
 * Copies each edited cost text into shared Compose state unparsed, so readers of it recompose.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class CostoChanged(
    private val costo: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        costo.value = value
    }
}
