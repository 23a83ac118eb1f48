/*
 * Text-change callback that stores each new string unchanged in the dialog's precio1 state.
 */
package com.rallenix.controlar.precios

import androidx.compose.runtime.MutableState

internal class EditPrecioDialogPrecio1Change(
    private val precio1Delegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { precio1Delegate.value = it }
}
