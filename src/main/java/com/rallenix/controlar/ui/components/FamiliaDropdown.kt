/*
 * Builds a read-only dropdown for filtering by family. The field shows the chosen family or the
 * all-families label, and the menu content helper lists the families and reports a pick through
 * onFamiliaSelected. A remembered local flag holds the open state and is shared by the trailing
 * icon, the dismiss handler and the menu content.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Filtro por familia: null es «Todas las familias».
 */
@Composable
fun FamiliaDropdown(
    familias: List<String>,
    familiaSeleccionada: String?,
    onFamiliaSelected: (String?) -> Unit,
    modifier: Modifier = Modifier
) {
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }, modifier = modifier) {
        // readOnly blocks typing, so the no-op change handler only fills a required argument. The
        // displayed text changes only when familiaSeleccionada changes from outside.
        OutlinedTextField(
            value = familiaSeleccionada ?: "Todas las familias",
            onValueChange = FamiliaDropdownNoOp,
            modifier = Modifier.fillMaxWidth().menuAnchor(),
            readOnly = true,
            singleLine = true,
            label = { Text("Familia") },
            trailingIcon = { FamiliaDropdownTrailingIcon(expanded) }
        )
        ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = FamiliaDropdownDismiss(expanded)) {
            FamiliaMenuContent(onFamiliaSelected, familias, familiaSeleccionada, expanded)
        }
    }
}
