/*
 * Text-change callback that stores each new string unchanged in the dialog's precio6 state.
 */
package com.rallenix.controlar.precios

import androidx.compose.runtime.MutableState

internal class EditPrecioDialogPrecio6Change(
    private val precio6Delegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { precio6Delegate.value = it }
}
