/*
 * Provides the top bar's action row, which holds a single refresh button that sends the current
 * family filter back to setFamilia.
 */
package com.rallenix.controlar.codigobarras

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.rallenix.controlar.R

/**
 * Because uiState is read inside the click lambda, a tap uses the filter current at that moment
 * rather than the one present at composition.
 */
@Composable
private fun RowScope.TopAppBarActions(
    viewModel: CodigoDeBarrasViewModel,
    uiState: State<CodigoDeBarrasUiState>,
) {
    // Re-applies the current family filter, reloading the list.
    IconButton(onClick = { viewModel.setFamilia(uiState.value.familiaFiltro) }) {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = stringResource(R.string.actualizar),
        )
    }
}
