/*
 * Resolves a scanned code to a product on the IO dispatcher and matches it to a movement item by
 * product id. It then sets either a quantity dialog or a not-found snackbar in _uiState.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.ItemControl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ControlViewModel.procesarCodigoPorBulto(items: List<ItemControl>, codigoTrim: String) {
    val producto = withContext(Dispatchers.IO) { fetchProductoBulto(codigoTrim) }
    
    if (producto != null) {
        // Only the first item with that product id is used.
        val itemEncontrado = items.firstOrNull { it.item.idproducto == producto.id }
        
        if (itemEncontrado != null) {
            // With no units-per-bulto value, one bulto counts as 1.0 unit.
            val unidadesPorBulto = producto.rcantunidadesporbulto ?: 1.0
            
            // Un código escaneado se cuenta siempre como bulto
            _uiState.value = _uiState.value.copy(
                mostrarDialogoCantidad = ItemControlParaContar(
                    item = itemEncontrado,
                    esBulto = true,
                    unidadesPorBulto = unidadesPorBulto
                )
            )
            // Returning here keeps the snackbar below from replacing the dialog.
            return
        }
    }
    
    _uiState.value = _uiState.value.copy(snackbar = "Producto no encontrado en este movimiento: $codigoTrim")
}
