/*
 * Text-change callback that stores each new string unchanged in the dialog's precio4 state.
 */
package com.rallenix.controlar.precios

import androidx.compose.runtime.MutableState

internal class EditPrecioDialogPrecio4Change(
    private val precio4Delegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { precio4Delegate.value = it }
}
