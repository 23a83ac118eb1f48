package com.rallenix.controlar.transferencia

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Crea el TransferenciaViewModel con el contexto de la aplicación. */
class TransferenciaViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TransferenciaViewModel(context) as T
}
