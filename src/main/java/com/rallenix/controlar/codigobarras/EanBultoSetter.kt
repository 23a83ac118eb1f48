package com.rallenix.controlar.codigobarras

import androidx.compose.runtime.MutableState

/**
 * Callback que actualiza el estado del campo eanBulto del diálogo de edición.
 */
internal class EanBultoSetter(private val eanBultoDelegate: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the value exactly as typed, without length or digit checks.
     */
    override operator fun invoke(value: String) {
        eanBultoDelegate.value = value
    }
}
