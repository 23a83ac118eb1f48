/*
 * Gives null as the content type for any suggestion, whatever its argument.
 */
package com.rallenix.controlar.transferencia.ui

internal object NoSugerenciaContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
