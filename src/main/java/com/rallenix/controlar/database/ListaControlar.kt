/*
 * A list of TablaControlar rows built on ArrayList. Each overridden member only calls the
 * ArrayList version, so it behaves exactly like a plain ArrayList of those rows.
 */
package com.rallenix.controlar.database

class ListaControlar : ArrayList<TablaControlar>() {
    override fun contains(element: TablaControlar): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() {
            return super.size
        }

    override fun indexOf(element: TablaControlar): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TablaControlar): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: TablaControlar): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): TablaControlar {
        return super.removeAt(index)
    }
}
