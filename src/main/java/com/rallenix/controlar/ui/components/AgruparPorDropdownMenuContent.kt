/*
 * Fills a group dropdown with an all-groups row and then one row per name in grupos. Each row
 * shows the current choice in semibold and reports the pick through onGrupoChange.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Agrupación de lista — fila desplegable; cierre al elegir.
@Composable
internal fun ColumnScope.AgruparPorDropdownMenuContent(
    onGrupoChange: (String?) -> Unit,
    grupos: List<String>,
    grupoSeleccionado: String?,
    expanded: MutableState<Boolean>
) {
    // Passing null means no group is chosen. This row is semibold only while grupoSeleccionado is
    // null.
    DropdownMenuItem(text = { Text("Todos los grupos", fontSize = 14.sp, fontWeight = if (grupoSeleccionado == null) FontWeight.SemiBold else FontWeight.Normal) }, onClick = { onGrupoChange(null); expanded.value = false }, modifier = Modifier.background(dropdownEven))
    // The rows after the all-groups row alternate backgrounds. Index 0 gives (0+1)%2=1, so
    // dropdownOdd, and index 1 gives 0, so dropdownEven. Duplicate names would all show semibold
    // together.
    grupos.forEachIndexed { idx, grupo -> DropdownMenuItem(text = { Text(grupo, fontSize = 14.sp, fontWeight = if (grupoSeleccionado == grupo) FontWeight.SemiBold else FontWeight.Normal) }, onClick = { onGrupoChange(grupo); expanded.value = false }, modifier = Modifier.background(if ((idx + 1) % 2 == 0) dropdownEven else dropdownOdd)) }
}
