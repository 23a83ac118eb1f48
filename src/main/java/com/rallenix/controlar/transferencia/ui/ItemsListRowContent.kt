/*
 * Acts as the row builder for a lazy list of transfer items. Each call looks up the item at the
 * given position and asks getUnidadesPorBulto for that product's units per bulk. It then hands the
 * item, stock flag, index and a click callback that reports this item to ItemTransferenciaCard.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity
import com.rallenix.controlar.transferencia.ui.components.ItemTransferenciaCard

class ItemsListRowContent(
    private val items: List<TransferenciaItemEntity>,
    private val mostrarStock: Boolean,
    private val getUnidadesPorBulto: (String) -> Double,
    private val onItemClick: (TransferenciaItemEntity) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within the list given at construction.
        val item = items[index]
        // The lookup runs on every composition of the row, so it runs again each time the row
        // recomposes.
        val cantidadPorBulto = getUnidadesPorBulto(item.idProducto)
        ItemTransferenciaCard(
            item = item,
            mostrarStock = mostrarStock,
            unidadesPorBulto = cantidadPorBulto,
            index = index,
            onClick = { onItemClick(item) }
        )
    }
}
