/*
 * A search-change callback that discards every text it receives.
 */
package com.rallenix.controlar.ui.components

object IgnoreSearchChange : (String) -> Unit {
    override fun invoke(texto: String) {
    }
}
