/*
 * Renders the label-printing product list into a lazy column, reading the current EtiquetasUiState
 * snapshot from the delegate for each value it needs. Each product becomes one
 * EtiquetaProductoCard whose print, add and remove callbacks are action objects bound to the view
 * model and that product. Batch membership is decided by looking up the product id in
 * productosEnLista.
 */
package com.rallenix.controlar.etiquetas

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Being a Function1<LazyListScope, Unit>, an instance can be passed directly where LazyColumn
 * content is expected.
 */
internal class EtiquetasLazyColumnContent(
    private val uiStateDelegate: State<EtiquetasUiState>,
    private val toolColor: Color,
    private val viewModel: EtiquetasViewModel,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // producto.id keys keep row state across reloads; ids must be unique, since Compose
        // rejects duplicate keys. The index alternates the row colour.
        lazyColumn.itemsIndexed(uiStateDelegate.value.productos, key = ProductIdKey) { index, producto ->
            EtiquetaProductoCard(
                producto = producto, isInBatch = uiStateDelegate.value.productosEnLista.contains(producto.id), imprimiendo = uiStateDelegate.value.imprimiendo, toolColor = toolColor, index = index, onPrint = PrintProductAction(viewModel, producto), onAddToBatch = AddToListAction(viewModel, producto), onRemoveFromBatch = RemoveFromListAction(viewModel, producto),
            )
        }
        // The loading row is appended after every product only while isLoadingMore is true, so it
        // always sits at the list's end.
        if (uiStateDelegate.value.isLoadingMore) lazyColumn.item { CargandoMasIndicator() }
    }
}
