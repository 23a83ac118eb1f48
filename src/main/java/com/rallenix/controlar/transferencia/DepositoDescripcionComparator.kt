/*
 * Defines an ordering for deposits by their description, usable for sorting lists of deposits.
 */
package com.rallenix.controlar.transferencia

import com.rallenix.controlar.inventario.data.DepositoInventario

class DepositoDescripcionComparator : Comparator<DepositoInventario> {
    override fun compare(a: DepositoInventario, b: DepositoInventario): Int {
        // Orders case-insensitively by description.
        val descA = a.sDescripcion.lowercase()
        val descB = b.sDescripcion.lowercase()
        // Descriptions that differ only in case, such as "Norte" and "norte", compare as zero.
        return compareValues(descA, descB)
    }
}
