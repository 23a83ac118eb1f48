/*
 * Binds one transfer item to a click callback, so a no-argument click handler passes that same
 * item on.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

internal class ItemClickAction(
    private val onItemClick: (TransferenciaItemEntity) -> Unit,
    private val item: TransferenciaItemEntity
) : () -> Unit {
    override fun invoke() {
        onItemClick(item)
    }
}
