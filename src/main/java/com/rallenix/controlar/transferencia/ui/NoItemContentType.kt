package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/**
 * Always returns null, so every item shares one content type.
 */
class NoItemContentType(private val items: List<TransferenciaItemEntity>) : (Int) -> Nothing? {
    override fun invoke(index: Int): Nothing? {
        // The item is still read so that an invalid index fails here
        items[index]
        return null
    }
}
