package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class NumericKeypadDialogBultoOn(
    private val modoBultoState: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Turns bulk mode on by writing true to the shared state.
     */
    override fun invoke() {
        modoBultoState.value = true
    }
}
