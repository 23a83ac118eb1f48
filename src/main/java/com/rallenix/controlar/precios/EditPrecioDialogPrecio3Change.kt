/*
 * Text-change callback that stores each new string unchanged in the dialog's precio3 state.
 */
package com.rallenix.controlar.precios

import androidx.compose.runtime.MutableState

internal class EditPrecioDialogPrecio3Change(
    private val precio3Delegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { precio3Delegate.value = it }
}
