/*
 * Renders the printer editor destination from the shared UI state. Each navigation callback first
 * prepares the view model and then changes the route.
 */
package com.rallenix.controlar.configuracion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class EditPrinterScreenContent(
    private val snackbarHostState: SnackbarHostState,
    private val vm: ConfigViewModel,
    private val stateDelegate: State<ConfigUiState>,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        EditarImpresoraScreen(
            state = stateDelegate.value,
            snackbarHostState = snackbarHostState,
            vm = vm,
            onBack = { vm.reload(); navController.popBackStack() },
            onBluetoothPicker = {
                vm.loadPairedDevices()
                vm.clearDiscoveredDevices()
                navController.navigate(ConfigRoutes.BLUETOOTH)
            },
            onUsbPicker = {
                vm.loadUsbDevices()
                navController.navigate(ConfigRoutes.USB_DEVICES)
            }
        )
    }
}
