package com.rallenix.controlar.control

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Crea el ControlViewModel con el contexto de la aplicación.
 */
class ControlViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ControlViewModel(context.applicationContext) as T
}
