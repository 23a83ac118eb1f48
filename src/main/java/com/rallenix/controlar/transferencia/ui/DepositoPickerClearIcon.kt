/*
 * Shows a 32 dp button only while searchText is non-empty; its click writes an empty string back
 * into that same state, so the button removes itself on the next recomposition.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Trailing icon of the search field: clears the text while there is any.
private class DepositoPickerClearIcon(
    private val searchText: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading searchText.value here subscribes this composable to the state, so the button
        // appears and disappears as the text changes.
        if (searchText.value.length > 0) {
            IconButton(
                modifier = Modifier.size(
                    size = 32.dp,
                ),
                onClick = {
                    searchText.value = ""
                },
                content = {
                    Icon(
                        imageVector = Icons.Default.Clear,
                        contentDescription = null,
                    )
                },
            )
        }
    }
}
