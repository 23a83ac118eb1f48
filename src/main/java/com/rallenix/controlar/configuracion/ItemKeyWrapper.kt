package com.rallenix.controlar.configuracion

// Maps a list index to the value computed from the item at that index.
class ItemKeyWrapper(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * The index must be inside items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
