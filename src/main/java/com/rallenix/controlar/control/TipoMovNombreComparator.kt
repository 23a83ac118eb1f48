/*
 * Sorts stock movement types alphabetically by name, ignoring case.
 */
package com.rallenix.controlar.control

import java.util.Comparator

class TipoMovNombreComparator : Comparator<TipoMovStockSimple> {
        override fun compare(first: TipoMovStockSimple, second: TipoMovStockSimple): Int {
            // Lowercasing puts "ajuste" before "Baja", an order a raw compareTo would reverse.
            val a = first.nombre.lowercase()
            val b = second.nombre.lowercase()
            return a.compareTo(b)
        }
    }
