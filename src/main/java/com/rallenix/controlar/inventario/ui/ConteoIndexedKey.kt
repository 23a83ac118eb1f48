/*
 * Turns a list index into a lazy-list key by passing both the index and the entry at that index to
 * the given key function.
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity

internal class ConteoIndexedKey(
    private val key: (Int, ConteoInventarioEntity) -> Any,
    private val items: List<ConteoInventarioEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
