package com.rallenix.controlar.transferencia

import com.rallenix.controlar.inventario.data.DepositoInventario

class DepositoDescripcionComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Orders case-insensitively by description; throws ClassCastException if T is not
        // DepositoInventario.
        val descA = (a as DepositoInventario).sDescripcion.lowercase()
        val descB = (b as DepositoInventario).sDescripcion.lowercase()
        return compareValues(descA, descB)
    }
}
