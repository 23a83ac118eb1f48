/*
 * Turns a two-argument key function into an index-only one by fetching the depósito at that index
 * from items.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.inventario.data.DepositoInventario

public class DepositoPickerItemsKey(
    private val key: Function2<Int, DepositoInventario, Any>,
    private val items: List<DepositoInventario>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        // key receives both the position and the depósito found there.
        return key.invoke(index, items.get(index))
    }
}
