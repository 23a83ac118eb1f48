/*
 * Sorts control items alphabetically by product name, ignoring case.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.ItemControl

import java.util.Comparator

class ItemControlNombreComparator : Comparator<ItemControl> {
        override fun compare(first: ItemControl, second: ItemControl): Int {
            // Lowercasing puts "agua" before "Banana"; a raw compareTo would put the uppercase B
            // first.
            val a = first.productoNombre.lowercase()
            val b = second.productoNombre.lowercase()
            return a.compareTo(b)
        }
    }
