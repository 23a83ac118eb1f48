package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.MutableState

/**
 * Callback que actualiza el estado del campo cantBulto del diálogo de edición.
 */
internal class CantBultoSetter(private val cantBultoDelegate: MutableState<String>) : (String) -> Unit {
    /**
     * The quantity stays a String and is not parsed here, so empty or non-numeric input is kept.
     */
    override operator fun invoke(value: String) {
        cantBultoDelegate.value = value
    }
}
