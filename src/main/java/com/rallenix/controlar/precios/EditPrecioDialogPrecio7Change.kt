/*
 * Text-change callback that stores each new string unchanged in the dialog's precio7 state.
 */
package com.rallenix.controlar.precios

import androidx.compose.runtime.MutableState

internal class EditPrecioDialogPrecio7Change(
    private val precio7Delegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { precio7Delegate.value = it }
}
