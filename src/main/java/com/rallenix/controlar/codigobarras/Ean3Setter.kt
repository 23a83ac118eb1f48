package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.MutableState

/**
 * Callback que actualiza el estado del campo ean3 del diálogo de edición.
 */
internal class Ean3Setter(private val ean3Delegate: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the text exactly as given, empty included; Compose recomposes readers of this state.
     */
    override operator fun invoke(value: String) {
        ean3Delegate.value = value
    }
}
