/*
 * This callback takes a value and a bundle-mode flag and does nothing with them.
 */
package com.rallenix.controlar.ui.components

internal object NumericKeypadDialogNoOp : (Double, Boolean) -> Unit {
    override fun invoke(valor: Double, modoBulto: Boolean) {
    }
}
