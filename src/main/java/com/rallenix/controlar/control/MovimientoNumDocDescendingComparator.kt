/*
 * Sorts movement headers by document number, highest first.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.MovimientoHeader

import java.util.Comparator

class MovimientoNumDocDescendingComparator : Comparator<MovimientoHeader> {
        override fun compare(first: MovimientoHeader, second: MovimientoHeader): Int {
            // The arguments are swapped for descending order, and a null idnumdoc counts as 0,
            // e.g. 7, 3, null.
            return (second.idnumdoc ?: 0).compareTo(first.idnumdoc ?: 0)
        }
    }
