/*
 * Binds one suggested product to a click handler that first marks the suggestions as dismissed and
 * then reports the pick.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.inventario.data.ProductoStock

internal class SugerenciaClickAction(
    private val onSugerenciaClick: (ProductoStock) -> Unit,
    private val producto: ProductoStock,
    private val dismissed: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The flag is set before the callback runs, so it is already true when onSugerenciaClick
        // sees the product.
        dismissed.value = true
        onSugerenciaClick(producto)
    }
}
