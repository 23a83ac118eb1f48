package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.MutableState

/**
 * Callback que actualiza el estado del campo ean5 del diálogo de edición.
 */
internal class Ean5Setter(private val ean5Delegate: MutableState<String>) : (String) -> Unit {
    /**
     * Writing the MutableState value makes Compose recompose whatever reads it.
     */
    override operator fun invoke(value: String) {
        ean5Delegate.value = value
    }
}
