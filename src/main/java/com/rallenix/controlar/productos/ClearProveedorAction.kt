/*
 * Clears the shared supplier selection to null whenever this no-argument callback is invoked.
 */
package com.rallenix.controlar.productos

import androidx.compose.runtime.MutableState

internal class ClearProveedorAction(
    private val idProveedor: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        idProveedor.value = null
    }
}
