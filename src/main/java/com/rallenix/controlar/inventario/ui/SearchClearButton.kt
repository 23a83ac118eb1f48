/*
 * Shows a compact close button only while the search text is non-empty; tapping it writes an empty
 * string into the shared search state, which hides the button again.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SearchClearButton(searchTextState: MutableState<String>) {
    if (searchTextState.value.isNotEmpty()) {
        IconButton(
            onClick = remember { { searchTextState.value = "" } },
            modifier = Modifier.size(32.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Limpiar búsqueda",
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
