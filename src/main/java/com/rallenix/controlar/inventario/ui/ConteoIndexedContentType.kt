package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity

/**
 * Every item gets a null content type; an index outside items throws.
 */
private class ConteoIndexedContentType(private val items: List<ConteoInventarioEntity>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up, but no content type is assigned.
        items[index]
        return null
    }
}
