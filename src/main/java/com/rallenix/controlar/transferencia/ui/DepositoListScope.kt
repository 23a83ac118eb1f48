/*
 * Turns a deposit list into a LazyListScope builder, so an instance can be passed directly as a
 * LazyColumn content lambda; each entry builds its row through DepositoPickerRowContent.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.ui.theme.ControlarExtraColors

internal class DepositoListScope(
    private val filtrados: List<DepositoInventario>,
    private val seleccionadoId: String,
    private val onSeleccionar: (DepositoInventario) -> Unit,
    private val pendientesIds: List<String>,
    private val extraColors: ControlarExtraColors,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by deposito.id, so they keep their state when items move, and ids must be
        // unique within filtrados or LazyColumn throws. Each row gets the whole list and its index
        // rather than the item itself.
        scope.itemsIndexed(
            items = filtrados,
            key = { _, deposito -> deposito.id },
        ) { index, _ ->
            DepositoPickerRowContent(filtrados, seleccionadoId, onSeleccionar, pendientesIds, extraColors)(this, index)
        }
    }
}
