/*
 * Assembles the product search area: a text field row, optionally followed by a family filter. The
 * caller owns the query and the family; they come in as values and changes go out through
 * onQueryChange and onFamiliaChange. The clear button also calls onQueryChange. The focus
 * requester lets the caller move focus into the field.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

/**
 * Barra de búsqueda de productos: texto (con botón para limpiarlo), cámara si hay onLaunchCamera
 * y, si hay familias, el filtro por familia (null es «Todas las familias»).
 */
@Composable
fun SearchFilterBar(
    query: String,
    onQueryChange: (String) -> Unit,
    placeholder: String,
    familias: List<String>,
    familiaFiltro: String?,
    onFamiliaChange: (String?) -> Unit,
    focusRequester: FocusRequester,
    onLaunchCamera: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // spacedBy(4.dp) separates the search row from the family filter when both are present.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The clear button exists only while query is non-empty. ClearSearchAction receives
            // onQueryChange, so clearing goes through the same callback as typing.
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                placeholder = { Text(placeholder) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                trailingIcon = if (query.isEmpty()) null else {
                    { IconButton(onClick = ClearSearchAction(onQueryChange)) { Icon(Icons.Filled.Clear, "Limpiar búsqueda") } }
                },
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
            // Without onLaunchCamera no scanner button is drawn, and the text field takes the
            // whole row.
            if (onLaunchCamera != null) {
                IconButton(onClick = onLaunchCamera) { Icon(Icons.Filled.QrCodeScanner, "Escanear") }
            }
        }
        // An empty family list hides the filter entirely, so familiaFiltro is not shown even if it
        // is non-null.
        if (familias.isNotEmpty()) {
            FamiliaDropdown(familias, familiaFiltro, onFamiliaChange, Modifier.fillMaxWidth())
        }
    }
}
