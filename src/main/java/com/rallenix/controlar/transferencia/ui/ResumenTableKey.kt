package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/* Resuelve la clave de cada fila de la tabla virtualizada */
internal class ResumenTableKey(
    private val key: (Int, TransferenciaItemEntity) -> Any,
    private val items: List<TransferenciaItemEntity>,
) : (Int) -> Any {
    /** Invokes the resolver for the item at [index]. */
    override fun invoke(index: Int): Any = key(index, items[index])
}
