package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.inventario.data.DepositoInventario

// Keys each row of the list by the id of its depósito.
private object DepositoPickerItemKey : Function2<Int, DepositoInventario, Any> {
    /**
     * The index is ignored, so a row keeps its state when the list reorders.
     */
    override operator fun invoke(
        index: Int,
        deposito: DepositoInventario,
    ): Any = deposito.id
}
