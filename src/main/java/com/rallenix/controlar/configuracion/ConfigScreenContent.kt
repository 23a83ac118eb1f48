/*
 * Renders the main configuration screen as a navigation destination. It reads the current UI state
 * from the shared State value on each recomposition. Back finishes the whole activity instead of
 * popping the navigation stack.
 */
package com.rallenix.controlar.configuracion

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ConfigScreenContent(
    private val snackbarHostState: SnackbarHostState,
    private val vm: ConfigViewModel,
    private val stateDelegate: State<ConfigUiState>,
    private val activity: ComponentActivity,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Add and edit both call startEditPrinter before navigating: null for a new printer, the
        // id for an existing one. The view model is therefore already prepared when the editor
        // route composes.
        ConfiguracionScreen(state = stateDelegate.value, snackbarHostState = snackbarHostState, vm = vm, onBack = { activity.finish() }, onAddPrinter = {
            vm.startEditPrinter(null)
            navController.navigate(ConfigRoutes.EDIT_PRINTER)
        }, onEditPrinter = { id ->
            vm.startEditPrinter(id)
            navController.navigate(ConfigRoutes.EDIT_PRINTER)
        })
    }
}
