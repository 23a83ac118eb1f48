/*
 * Draws a header row for a list section, with the title in a muted color and the count in the
 * primary color, both at 14sp.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Encabezado de una lista: el título a la izquierda y la cantidad de elementos a la derecha.
 */
@Composable
fun ListSectionHeader(text: String, count: Int) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) makes the title fill the width the count leaves free, pushing the count to
        // the right edge. A long title wraps instead of overlapping the count.
        Text(text, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // count is printed as is, so 0 or a negative number appears unchanged.
        Text("$count", color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
