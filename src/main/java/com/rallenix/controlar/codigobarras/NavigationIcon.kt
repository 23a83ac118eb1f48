/*
 * Shows a back-arrow icon button for a top bar that calls onBack when tapped. The auto-mirrored
 * arrow flips in right-to-left layouts, and the volver string supplies its content description.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rallenix.controlar.R

@Composable
internal fun NavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.volver),
        )
    }
}
