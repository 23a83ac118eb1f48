/*
 * Labels the all-families option, in semibold only while familiaSeleccionada is null, meaning no
 * family is selected.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun FamiliaDropdownAllText(familiaSeleccionada: String?) {
    Text(
        text = "Todas las familias",
        fontSize = 14.sp,
        fontWeight = if (familiaSeleccionada == null) FontWeight.SemiBold else FontWeight.Normal
    )
}
