/*
 * Builds a read-only dropdown for choosing a grouping. The field only displays the current choice,
 * while the menu content helper lists the options and reports picks through onSelected. The open
 * state is a local flag shared by the trailing icon, the dismiss handler and the menu content.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Selector de agrupación: null es «Todos los grupos».
 */
@Composable
fun AgruparPorDropdown(
    options: List<String>,
    selected: String?,
    onSelected: (String?) -> Unit,
    modifier: Modifier = Modifier
) {
    // remember keeps the flag across recompositions, but it starts closed again whenever the
    // dropdown re-enters composition.
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }, modifier = modifier) {
        OutlinedTextField(
            value = selected ?: "Todos los grupos",
            onValueChange = AgruparPorDropdownNoOp,
            modifier = Modifier.fillMaxWidth().menuAnchor(),
            readOnly = true,
            singleLine = true,
            trailingIcon = { AgruparPorDropdownTrailingIcon(expanded) }
        )
        ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = AgruparPorDropdownDismiss(expanded)) {
            AgruparPorDropdownMenuContent(onSelected, options, selected, expanded)
        }
    }
}
