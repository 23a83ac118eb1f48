/*
 * Wraps a back-arrow icon button as an object you can invoke as a composable. Invoking it renders
 * a 48 dp IconButton. Tapping the button runs the onBack callback given to the constructor. The
 * arrow icon has no content description.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class BackIconButton(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = this.onBack,
            modifier = Modifier.size(48.dp),
            content = { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
        )
    }

}
