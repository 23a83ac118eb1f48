/*
 * Builds the lazy list content for the product screen. It adds one ProductoBarcodeRow for each
 * product in the current UI state, then a centred spinner row while another page loads. Rows open
 * the editor on tap only when canEdit is set, and the same flag decides whether the edit icon
 * shows.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ProductosList(
    private val uiState: State<CodigoDeBarrasUiState>,
    private val canEdit: Boolean,
    private val viewModel: CodigoDeBarrasViewModel,
) : (LazyListScope) -> Unit {
        override fun invoke(lazyColumn: LazyListScope) {
            val productos = uiState.value.productos
            // Keying by producto.id keeps each row's state tied to its product as pages are
            // appended, so ids must be unique within the list.
            lazyColumn.itemsIndexed(
                items = productos,
                key = { _, producto -> producto.id },
            ) { index, producto ->
                ProductoBarcodeRow(
                    producto = producto,
                    index = index,
                    onClick = {
                        if (canEdit) {
                            // When canEdit is false, the row still gets a click handler, but the
                            // handler does nothing.
                            viewModel.editarProducto(producto)
                        }
                    },
                    showEditIcon = canEdit,
                )
            }
            // The spinner is a separate trailing item, so while loading it adds one to the list's
            // total item count.
            if (uiState.value.isLoadingMore) {
                lazyColumn.item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                }
            }
        }
    }
