/*
 * Writes the ivaExento toggle into shared Boolean Compose state, replacing the previous value each
 * call.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class IvaExentoChanged(
    private val ivaExento: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        ivaExento.value = value
    }
}
