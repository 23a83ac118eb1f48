/*
 * Runs the transfer flow's three screens (deposit selection, loading, summary) in one navigation
 * graph, and all three share the same view model. Selection is the start destination. The move to
 * loading is driven by uiState.pantalla becoming CARGA, while the other moves come from callbacks
 * passed into each screen. Leaving the flow from selection calls onFinish, and finishing from the
 * summary resets the view model and rebuilds a stack that holds only selection.
 */
package com.rallenix.controlar.transferencia.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rallenix.controlar.transferencia.PantallaTransferencia
import com.rallenix.controlar.transferencia.TransferenciaViewModel
import com.rallenix.controlar.transferencia.ui.CargaTransferenciaScreen
import com.rallenix.controlar.transferencia.ui.ResumenTransferenciaScreen
import com.rallenix.controlar.transferencia.ui.SeleccionDepositosScreen

@Composable
fun TransferenciaNavHost(
    viewModel: TransferenciaViewModel,
    onFinish: () -> Unit,
    onLaunchCamera: () -> Unit
) {
    val navController = rememberNavController()
    val uiState by viewModel.uiState.collectAsState()

    // Moves to the loading screen when the view model asks for it, then acknowledges the request
    LaunchedEffect(uiState.pantalla) {
        if (uiState.pantalla == PantallaTransferencia.CARGA) {
            val currentRoute = navController.currentDestination?.route
            // Skipping navigation when loading is already current keeps repeated state emissions
            // from pushing a second loading entry.
            if (currentRoute != TransferenciaRoutes.CARGA) {
                navController.navigate(TransferenciaRoutes.CARGA) {
                    launchSingleTop = true
                    // Non-inclusive popUpTo leaves selection directly beneath loading, so back
                    // from loading lands on selection.
                    popUpTo(TransferenciaRoutes.SELECCION) {
                        inclusive = false
                    }
                }
            }
            // The request is acknowledged whether or not navigation happened, so it is cleared in
            // both cases.
            viewModel.onPantallaNavigated()
        }
    }

    NavHost(
        navController = navController,
        startDestination = TransferenciaRoutes.SELECCION
    ) {
        composable(TransferenciaRoutes.SELECCION) {
            SeleccionDepositosScreen(
                viewModel = viewModel,
                onBack = onFinish
            )
        }

        composable(TransferenciaRoutes.CARGA) {
            CargaTransferenciaScreen(
                viewModel = viewModel,
                onBack = {
                    viewModel.volverASeleccion()
                    if (!navController.popBackStack()) {
                        // This runs only when popBackStack finds nothing to pop; popUpTo(0)
                        // inclusive then clears the whole stack so selection becomes the only
                        // entry.
                        navController.navigate(TransferenciaRoutes.SELECCION) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                onNavigateToResumen = {
                    navController.navigate(TransferenciaRoutes.RESUMEN) {
                        // Repeated taps reuse the summary on top instead of stacking copies.
                        launchSingleTop = true
                    }
                },
                onLaunchCamera = onLaunchCamera
            )
        }

        composable(TransferenciaRoutes.RESUMEN) {
            ResumenTransferenciaScreen(
                viewModel = viewModel,
                onBack = {
                    navController.popBackStack()
                },
                onFinish = {
                    viewModel.volverASeleccion()
                    navController.navigate(TransferenciaRoutes.SELECCION) {
                        // Clearing the stack means back from the new selection screen cannot
                        // return to the finished summary or loading screens.
                        popUpTo(0) { inclusive = true }
                    }
                }
            )
        }
    }
}
