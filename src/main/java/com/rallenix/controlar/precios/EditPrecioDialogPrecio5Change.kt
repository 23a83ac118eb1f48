/*
 * Text-change callback that stores each new string unchanged in the dialog's precio5 state.
 */
package com.rallenix.controlar.precios

import androidx.compose.runtime.MutableState

internal class EditPrecioDialogPrecio5Change(
    private val precio5Delegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { precio5Delegate.value = it }
}
