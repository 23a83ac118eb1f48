/*
 * Adapts an item-based key function to index-based lookup by reading the item at that index.
 */
package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

class ItemsListKey(
    private val key: (Int, TransferenciaItemEntity) -> Any,
    private val items: List<TransferenciaItemEntity>
) : (Int) -> Any {
    /**
     * An index outside the items list throws from the list read before the key function runs.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
