/*
 * Text-change callback that stores each new string unchanged in the dialog's precio2 state.
 */
package com.rallenix.controlar.precios

import androidx.compose.runtime.MutableState

internal class EditPrecioDialogPrecio2Change(
    private val precio2Delegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { precio2Delegate.value = it }
}
