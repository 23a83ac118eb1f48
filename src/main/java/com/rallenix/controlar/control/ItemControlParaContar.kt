/*
 * Item to count, with bulto mode and units per bulto for the quantity dialog.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.ItemControl

data class ItemControlParaContar(
    val item: ItemControl,
    val esBulto: Boolean = false,
    val unidadesPorBulto: Double = 1.0
)
