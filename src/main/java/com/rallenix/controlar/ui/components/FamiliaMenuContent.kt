/*
 * Fills a dropdown with a familia filter: a leading row for all familias, then one row per name in
 * familias. Picking any row passes the choice to onFamiliaChange and then sets the shared expanded
 * state to false, so the caller's menu closes. The selected name is shown semibold.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Rows are striped by (index + 1) % 2, so index 0 gets dropdownOdd and index 1 gets dropdownEven.
 * The first familia row therefore contrasts with the leading row, which uses dropdownEven.
 */
@Composable
fun ColumnScope.FamiliaMenuContent(
    onFamiliaChange: (String?) -> Unit,
    familias: List<String>,
    familiaSeleccionada: String?,
    expanded: MutableState<Boolean>,
) {
    // Choosing the first row reports null instead of a familia name, then closes the menu.
    DropdownMenuItem(
        text = { FamiliaDropdownAllText(familiaSeleccionada) },
        onClick = remember(onFamiliaChange) { FamiliaDropdownAllClick(onFamiliaChange, expanded) },
        modifier =
            Modifier.background(dropdownEven),
    )
    // Rows alternate colors, continuing after the first item
    familias.forEachIndexed { index, familia ->
        DropdownMenuItem(
            text = {
                Text(
                    text = familia,
                    fontSize = 14.sp,
                    fontWeight = if (familiaSeleccionada == familia) FontWeight.SemiBold else FontWeight.Normal,
                )
            },
            onClick = remember(onFamiliaChange, familia) {
                // Keyed on the callback and the name, so each row keeps one click lambda across
                // recompositions.
                fun() {
                    onFamiliaChange(familia)
                    expanded.value = false
                }
            },
            modifier =
                Modifier.background(
                    if ((index + 1) % 2 == 0) dropdownEven
                    else dropdownOdd,
                ),
        )
    }
}
