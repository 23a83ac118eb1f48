/*
 * Forwards each edited impIIBB text into shared Compose state without any parsing or validation.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class ImpIIBBChanged(
    private val impIIBB: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        impIIBB.value = value
    }
}
