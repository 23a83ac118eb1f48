package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class NumericKeypadDialogBultoOff(
    private val modoBultoState: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Turns bulk mode off by writing false to the shared state.
     */
    override fun invoke() {
        modoBultoState.value = false
    }
}
