/*
 * Maps a chosen label to its stored code by matching the first element of TipoProductoOptions
 * pairs; an unmatched label leaves tipo unchanged.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class TipoSelected(
    private val tipo: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(selected: String) {
        tipo.value =
            TipoProductoOptions
                .firstOrNull { it.first == selected }
                ?.second ?: tipo.value
    }
}
