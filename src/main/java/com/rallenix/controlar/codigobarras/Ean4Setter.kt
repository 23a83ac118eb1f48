package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.MutableState

/**
 * Callback que actualiza el estado del campo ean4 del diálogo de edición.
 */
internal class Ean4Setter(private val ean4Delegate: MutableState<String>) : (String) -> Unit {
    /**
     * No trimming or digit check here, so any string, even empty, is kept.
     */
    override operator fun invoke(value: String) {
        ean4Delegate.value = value
    }
}
