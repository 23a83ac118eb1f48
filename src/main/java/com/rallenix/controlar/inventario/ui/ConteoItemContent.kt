/*
 * Draws one counted entry as a ProductoConteoCard. It takes the entry at the given index and
 * passes along the inventarioCiego flag, the Double that getUnidadesPorBulto returns for the
 * entry's idProducto, and a click callback tied to that entry.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.ui.components.ProductoConteoCard

internal class ConteoItemContent(
    private val items: List<ConteoInventarioEntity>,
    private val inventarioCiego: Boolean,
    private val getUnidadesPorBulto: (String) -> Double,
    private val onItemClick: (ConteoInventarioEntity) -> Unit,
) {

    @Composable
    fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val conteo = items[index]

        ProductoConteoCard(
            conteo = conteo,
            inventarioCiego = inventarioCiego,
            unidadesPorBulto = getUnidadesPorBulto(conteo.idProducto),
            index = index,
            onClick = { onItemClick(conteo) },
        )
    }
}
