/*
 * Renders a search icon button whose click runs onLaunchCamera. The icon's content description
 * comes from the buscar_por_codigo string resource, so screen readers announce the button's
 * purpose.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rallenix.controlar.R

@Composable
private fun LaunchCameraButton(onLaunchCamera: () -> Unit) {
    IconButton(onLaunchCamera) {
        Icon(Icons.Default.Search, stringResource(R.string.buscar_por_codigo))
    }
}
