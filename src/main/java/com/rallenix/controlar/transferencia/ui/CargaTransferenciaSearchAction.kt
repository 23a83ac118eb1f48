package com.rallenix.controlar.transferencia.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.transferencia.TransferenciaViewModel

/** Procesa el texto actual del buscador y lo vacía. */
internal fun CargaTransferenciaSearchAction(
    viewModel: TransferenciaViewModel,
    searchText: MutableState<String>
): () -> Unit {
    return {
        // Unlike the change handler, the text is sent untrimmed and may be empty.
        viewModel.procesarCodigo(searchText.value)
        searchText.value = ""
    }
}
