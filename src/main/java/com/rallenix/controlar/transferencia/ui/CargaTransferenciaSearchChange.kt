package com.rallenix.controlar.transferencia.ui

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.transferencia.TransferenciaViewModel

/**
 * Handler del TextField. Si el texto trae un terminador (`\n` o `\r`), se
 * toma como código completo: se limpia, se procesa de inmediato y se vacía
 * el campo. Si no, se actualiza el texto y se busca con debounce.
 */
internal fun CargaTransferenciaSearchChange(
    viewModel: TransferenciaViewModel,
    searchText: MutableState<String>
): (String) -> Unit {
    return { newValue ->
        when {
            // A terminator anywhere marks a complete code; every CR and LF is stripped, so
            // "ABC\r\n" becomes "ABC".
            newValue.contains("\n") || newValue.contains("\r") -> {
                val codigo = newValue
                    .replace("\n", "")
                    .replace("\r", "")
                    .trim()
                // A blank code is not processed, but the field is still cleared.
                if (codigo.isNotEmpty()) viewModel.procesarCodigo(codigo)
                searchText.value = ""
            }
            else -> {
                searchText.value = newValue
                // The debounced search gets the raw, untrimmed text.
                viewModel.buscarProductoDebounced(newValue)
            }
        }
    }
}
