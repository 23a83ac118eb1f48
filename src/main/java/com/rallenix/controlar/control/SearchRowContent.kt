/*
 * Renders a horizontal row of search controls. A camera button runs onLaunchCamera, and a clear
 * button appears next to it only while searchText is non-empty. The row reads searchText.value
 * during composition, so writing that state recomposes the row and shows or hides the clear
 * button. Typing and clearing both write that state.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SearchRowContent(private val onLaunchCamera: () -> Unit, private val searchText: MutableState<String>, private val viewModel: ControlViewModel) {
    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = this@SearchRowContent.onLaunchCamera,
                modifier = Modifier.size(32.dp),
                content = { Icon(Icons.Filled.CameraAlt, contentDescription = "Escanear") }
            )
            // The clear button is only shown while there is search text
            if (this@SearchRowContent.searchText.value.length > 0) {
                // The handler is rebuilt on each recomposition around the same view model and
                // MutableState. A click empties that state, which recomposes the row and hides
                // this button again.
                IconButton(
                    onClick = ClearSearchAction(this@SearchRowContent.viewModel, this@SearchRowContent.searchText),
                    modifier = Modifier.size(32.dp),
                    content = { Icon(Icons.Filled.Clear, contentDescription = "Limpiar") }
                )
            }
        }
    }

}
