/*
 * Content-type function that returns null for every item, so no type is given.
 */
package com.rallenix.controlar.inventario.ui

private object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
