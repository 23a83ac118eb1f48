package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/* Resuelve el tipo de contenido de cada fila de la tabla virtualizada (siempre null) */
internal class ResumenTableContentType(
    private val items: List<TransferenciaItemEntity>,
) : (Int) -> Any? {
    /** Invokes the resolver for the item at [index]. */
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws, as in the key resolver.
        items[index]
        // All rows share one type.
        return null
    }
}
