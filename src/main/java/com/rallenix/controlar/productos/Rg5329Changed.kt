/*
 * Writes the rg5329 toggle into shared Boolean Compose state, overwriting the previous value each
 * call.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class Rg5329Changed(
    private val rg5329: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        rg5329.value = value
    }
}
