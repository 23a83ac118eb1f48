/*
 * Fills a lazy column with one row per producto and, while the next page loads, a trailing
 * spinner. Taps open the editor only when canEdit is true. Otherwise rows do nothing on click and
 * show no edit icon.
 */
package com.rallenix.controlar.productos

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rallenix.controlar.data.room.ProductoEntity

internal class ProductosListContent(
    private val productos: List<ProductoEntity>,
    private val canEdit: Boolean,
    private val viewModel: ProductosViewModel,
    private val uiState: State<ProductosUiState>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            // Rows are keyed by producto id, so scroll position and row state follow their items
            // when pages are appended.
            items(
                count = productos.size,
                key = { i -> productos[i].id },
                contentType = { null },
            ) { i ->
                val p = productos[i]
                ProductoRow(p, index = i, onClick = { if (canEdit) viewModel.editarProducto(p) }, showEditIcon = canEdit)
            }
            // The spinner item is added after every row, so it always sits at the end of the list.
            if (uiState.value.isLoadingMore) {
                item { Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp) } }
            }
        }
    }
}
