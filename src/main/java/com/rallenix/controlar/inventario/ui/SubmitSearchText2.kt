package com.rallenix.controlar.inventario.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.inventario.InventarioViewModel

/**
 * Submits the current text as a code, then clears the field for the next entry.
 */
internal class SubmitSearchText2(
    private val viewModel: InventarioViewModel,
    private val searchText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
            viewModel.procesarCodigo(searchText.value)
            searchText.value = ""
        }
}
