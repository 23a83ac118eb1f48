package com.rallenix.controlar.ui.components

import kotlin.jvm.internal.Lambda

/**
 * Ignores both arguments: a do-nothing (Double, Boolean) callback.
 */
internal object NumericKeypadDialogOnValue : Lambda<Unit>(2), (Double, Boolean) -> Unit {
    override fun invoke(p1: Double, p2: Boolean) {
    }
}
