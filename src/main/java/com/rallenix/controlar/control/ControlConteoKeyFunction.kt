package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.ItemControl

/**
 * Adapts an (index, item) key lambda to the index-only form.
 */
internal class ControlConteoKeyFunction(
    private val key: (Int, ItemControl) -> Any,
    private val items: List<ItemControl>
) : (Int) -> Any {
    override fun invoke(it: Int): Any {
        return key(it, items.get(it))
    }
}
