/*
 * Supplies the items of a lazy column as a function over LazyListScope, emitting one DepositoCard
 * per filtered deposit in list order.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import com.rallenix.controlar.inventario.InventarioUiState
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.data.DepositoInventario

internal class DepositosLazyList(
    private val depositosFiltrados: List<DepositoInventario>,
    private val uiState: State<InventarioUiState>,
    private val viewModel: InventarioViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.itemsIndexed(
            items = depositosFiltrados
        ) { index, deposito ->
            DepositoCard(
                deposito = deposito,
                tienePendiente = uiState.value.depositosPendientes
                    .contains(deposito.id),
                index = index,
                onClick = { viewModel.seleccionarDeposito(deposito) }
            )
        }
    }
}
