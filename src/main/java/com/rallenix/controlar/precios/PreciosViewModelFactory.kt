/*
 * Builds a PreciosViewModel from the application context for whatever class is requested, casting
 * it unchecked to that type.
 */
package com.rallenix.controlar.precios

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PreciosViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PreciosViewModel(context.applicationContext) as T
}
