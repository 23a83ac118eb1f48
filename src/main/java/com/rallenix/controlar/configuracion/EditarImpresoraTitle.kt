/*
 * Wraps a fixed title string in a composable lambda that renders it as Text.
 */
package com.rallenix.controlar.configuracion

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun editarImpresoraTitle(title: String): @Composable () -> Unit = {
    Text(title)
}
