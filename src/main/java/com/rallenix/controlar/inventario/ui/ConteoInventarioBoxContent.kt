/*
 * Lays out the inventory count screen in one of two arrangements, chosen from the width its
 * enclosing BoxWithConstraints reports. Both arrangements show the same search field, filter,
 * count list and summary bar, and connect each control to the view model through small callback
 * objects that are built anew on each composition. Reading uiState.value and searchText.value
 * inside Content means the layout recomposes whenever either state changes.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.Globales
import com.rallenix.controlar.inventario.InventarioUiState
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.inventario.ui.components.ResumenBar
import com.rallenix.controlar.ui.components.AgruparPorDropdown
import com.rallenix.controlar.ui.components.FamiliaDropdown

/**
 * Holds no state of its own. conteosFiltrados and sugerencias are fixed for an instance, so new
 * lists need a new instance, while searchText and uiState are read afresh on each composition.
 */
internal class ConteoInventarioBoxContent(
    private val conteosFiltrados: List<ConteoInventarioEntity>,
    private val focusRequester: FocusRequester,
    private val sugerencias: List<ProductoStock>,
    private val onLaunchCamera: () -> Unit,
    private val searchText: MutableState<String>,
    private val viewModel: InventarioViewModel,
    private val uiState: State<InventarioUiState>
) {
    /**
     * Must be called inside a BoxWithConstraints, which supplies maxWidth. A width of exactly
     * 600.dp already gets the wide arrangement.
     */
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // Wide screens: side panel with search and filters next to the list
        if (maxWidth >= 600.dp) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Weight 1 lets this row take all the height left over after the summary bar below
                // it, which keeps the bar pinned to the bottom.
                Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // The panel has a fixed width of 240.dp, so the list column beside it gets all
                    // the remaining width.
                    Column(modifier = Modifier.width(240.dp).fillMaxHeight().padding(8.dp)) {
                        // Suggestions are requested again on every change to the text, and the code is
                        // read before the field is cleared. Picking a suggestion clears the field too.
                        SearchField(
                            searchText.value,
                            SearchValueChange(viewModel, searchText),
                            SubmitSearchText(viewModel, searchText),
                            focusRequester,
                            sugerencias,
                            ProductoSelected(viewModel, searchText),
                            onLaunchCamera
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // An SAP company with grouping options sees the grouping dropdown.
                        // Otherwise, including an SAP company whose grouping list is empty, the
                        // family dropdown appears if any families exist. With neither list, no
                        // filter is shown.
                        if (Globales.esEmpresaSAP() && uiState.value.agruparPorList.isNotEmpty()) {
                            Text("Agrupar Por", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 4.dp))
                            AgruparPorDropdown(options = uiState.value.agruparPorList, selected = uiState.value.agruparPorFiltro, onSelected = AgruparFiltroChange(viewModel))
                        } else if (uiState.value.familias.isNotEmpty()) {
                            Text("Filtro Familia", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 4.dp))
                            FamiliaDropdown(familias = uiState.value.familias, familiaSeleccionada = uiState.value.familiaFiltro, onFamiliaSelected = FamiliaFiltroChange(viewModel))
                        }
                    }
                    VerticalDivider(modifier = Modifier.fillMaxHeight().width(1.dp), color = MaterialTheme.colorScheme.outline)
                    // Weight 1 gives this column the row width left after the panel and divider.
                    // The list's own weight modifier then makes it fill this column's height.
                    Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
                        ConteoList(
                            conteosFiltrados,
                            uiState.value.inventarioCiego,
                            ConteoEdicion(viewModel),
                            ConteoBultoFactor(viewModel),
                            Modifier.weight(1f)
                        )
                    }
                }
                // SAP companies count only the filtered rows, while others count every entry in
                // uiState.conteos. For example, with 10 counts of which 3 pass the filter, SAP
                // shows 3 and other companies show 10.
                ResumenBar(totalConteos = if (Globales.esEmpresaSAP()) conteosFiltrados.size else uiState.value.conteos.size, totalProductos = uiState.value.totalProductos, inventarioCiego = uiState.value.inventarioCiego)
            }
        } else {
            // Narrow screens stack search, filter, summary and list from top to bottom, so the
            // summary sits above the list instead of at the bottom.
            Column(modifier = Modifier.fillMaxSize()) {
                SearchField(
                    searchText.value,
                    SearchValueChange(viewModel, searchText),
                    SubmitSearchText(viewModel, searchText),
                    focusRequester,
                    sugerencias,
                    ProductoSelected(viewModel, searchText),
                    onLaunchCamera,
                    Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                )
                // Only the grouping dropdown is offered here. The family filter from the wide
                // layout has no counterpart in this arrangement.
                if (Globales.esEmpresaSAP() && uiState.value.agruparPorList.isNotEmpty()) AgruparPorDropdown(options = uiState.value.agruparPorList, selected = uiState.value.agruparPorFiltro, onSelected = AgruparFiltroChange(viewModel), modifier = Modifier.padding(horizontal = 8.dp))
                ResumenBar(totalConteos = if (Globales.esEmpresaSAP()) conteosFiltrados.size else uiState.value.conteos.size, totalProductos = uiState.value.totalProductos, inventarioCiego = uiState.value.inventarioCiego)
                // Weight 1 gives the list whatever height remains below the controls above it.
                ConteoList(conteosFiltrados, uiState.value.inventarioCiego, ConteoEdicion(viewModel), ConteoBultoFactor(viewModel), Modifier.weight(1f))
            }
        }
    }
}
