/*
 * Supplies a content type for each list row by index; every index returns null, so all rows share
 * one type.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.inventario.data.DepositoInventario

// Items carry no content type.
public class DepositoPickerItemsContentType(
    private val items: List<DepositoInventario>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        items.get(index)
        return null
    }
}
