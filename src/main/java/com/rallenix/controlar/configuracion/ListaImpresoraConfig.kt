package com.rallenix.controlar.configuracion

/**
 * These overrides only forward to ArrayList. Removal and lookup use ImpresoraConfig equality,
 * which is reference identity because that class does not override equals.
 */
class ListaImpresoraConfig : ArrayList<ImpresoraConfig>() {
    override fun remove(element: ImpresoraConfig): Boolean {
        return super.remove(element)
    }

    override fun contains(element: ImpresoraConfig): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ImpresoraConfig): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ImpresoraConfig): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): ImpresoraConfig {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
