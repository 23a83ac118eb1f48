/*
 * Stores edited topeDesc text in shared Compose state exactly as typed, with empty input kept too.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class TopeDescChanged(
    private val topeDesc: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        topeDesc.value = value
    }
}
