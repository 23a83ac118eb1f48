/*
 * Fills a LazyColumn with one row per product and keys each row by product id through
 * PreciosIdSelector. When uiState reports that the next page is loading, it then adds a spinner
 * row at the end. Each builder for key, content type and row content reads the same productos list
 * by index. For that reason, the list must not change between this call and the lazy list's use of
 * it.
 */
package com.rallenix.controlar.precios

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

/** Product rows, followed by a progress indicator while the next page loads. */
internal class PreciosProductosListContent(
    private val productos: List<ProductoEntity>,
    private val canEdit: Boolean,
    private val viewModel: PreciosViewModel,
    private val uiState: State<PreciosUiState>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // count comes from the same productos list that the key, content type and row builders
        // index into, so every index they get is in range.
        lazyColumn.items(count = productos.size, key = PreciosItemsKeyFunction(PreciosIdSelector, productos),
            contentType = PreciosItemsContentTypeFunction(productos),
            itemContent = { i -> PreciosItemsItemContent(productos, canEdit, viewModel)(this, i) })
        // The spinner is added only if isLoadingMore is true when this builder runs.
        if (uiState.value.isLoadingMore) {
            // This extra item has no key, so it sits after the keyed product rows.
            lazyColumn.item {
                Box(Modifier.fillMaxWidth().padding(16.dp), Alignment.Center) {
                    CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                }
            }
        }
    }
}
