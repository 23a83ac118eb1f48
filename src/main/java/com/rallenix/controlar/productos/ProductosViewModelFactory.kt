/*
 * Builds a ProductosViewModel from the application context for whatever class is requested,
 * casting it unchecked to that type.
 */
package com.rallenix.controlar.productos

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProductosViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ProductosViewModel(context.applicationContext) as T
}
