package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.ItemControl

internal class ControlConteoContentType(
    private val items: List<ItemControl>
) : (Int) -> Any? {
    /**
     * An index outside items throws, because the item is read first.
     */
    override fun invoke(it: Int): Any? {
        // The item is read, but every item uses the default content type.
        items.get(it)
        return null
    }
}
