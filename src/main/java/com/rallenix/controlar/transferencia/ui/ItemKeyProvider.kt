/*
 * Builds a list key for a transfer item from its product id and origin deposit id; the index is
 * ignored.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

internal object ItemKeyProvider : (Int, TransferenciaItemEntity) -> String {
    override fun invoke(index: Int, item: TransferenciaItemEntity): String {
        // Product A from deposit 3 gives A_3, so the same product from two deposits gets two
        // different keys.
        return "${item.idProducto}_${item.idDepOrigen}"
    }
}
