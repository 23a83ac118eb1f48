package com.rallenix.controlar.inventario.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rallenix.controlar.inventario.InventarioViewModel
import com.rallenix.controlar.inventario.Pantalla
import com.rallenix.controlar.inventario.ui.ConteoInventarioScreen
import com.rallenix.controlar.inventario.ui.HistorialInventarioScreen
import com.rallenix.controlar.inventario.ui.PuntosVentaScreen
import com.rallenix.controlar.inventario.ui.ResumenEnvioScreen
import com.rallenix.controlar.inventario.ui.SeleccionDepositoScreen

/**
 * Sub-NavHost que gestiona el flujo completo de inventario.
 *
 *   - Las transiciones a PUNTOS_VENTA y CONTEO pasan por
 *     ViewModel → LaunchedEffect → navController.navigate().
 *   - Las transiciones que no requieren lógica compleja (volver atrás)
 *     usan navController.popBackStack() directamente.
 *
 * @param viewModel       ViewModel compartido; su estado modula qué ruta se activa.
 * @param onFinish        Se llama al salir de la selección de depósito.
 * @param onLaunchCamera  Dispara el escáner de código de barras.
 */
@Composable
fun InventarioNavHost(
    viewModel: InventarioViewModel,
    onFinish: () -> Unit,
    onLaunchCamera: () -> Unit
) {
    val navController = rememberNavController()
    val uiState by viewModel.uiState.collectAsState()

    // Navega automáticamente cuando el ViewModel cambia de pantalla.
    // Solo observa Pantalla.PUNTOS_VENTA y Pantalla.CONTEO — las demás rutas
    // se alcanzan con navigate() directo desde las propias pantallas.
    LaunchedEffect(uiState.pantalla) {
        // Any other pantalla value is ignored here; RESUMEN and HISTORIAL are reached only through
        // the screen callbacks below.
        when (uiState.pantalla) {
            Pantalla.PUNTOS_VENTA -> {
                // launchSingleTop only stops a duplicate when the route is on top, so this checks
                // the current destination before navigating.
                if (navController.currentDestination?.route != InventarioRoutes.PUNTOS_VENTA) {
                    navController.navigate(InventarioRoutes.PUNTOS_VENTA) { launchSingleTop = true }
                }
                // The effect restarts only when uiState.pantalla changes, so it acknowledges the
                // value even when no navigation was needed, including when the route is already
                // current.
                viewModel.onPantallaNavigated()
            }
            Pantalla.CONTEO -> {
                if (navController.currentDestination?.route != InventarioRoutes.CONTEO) {
                    navController.navigate(InventarioRoutes.CONTEO) {
                        launchSingleTop = true
                        // Pops every entry above SELECCION_DEPOSITO, such as HISTORIAL or
                        // PUNTOS_VENTA, while keeping it, so back from CONTEO lands on the deposit
                        // selection.
                        popUpTo(InventarioRoutes.SELECCION_DEPOSITO) { inclusive = false }
                    }
                }
                // Same acknowledgement as PUNTOS_VENTA; it runs whether or not navigate was
                // called.
                viewModel.onPantallaNavigated()
            }
            else -> {}
        }
    }

    NavHost(
        navController    = navController,
        startDestination = InventarioRoutes.SELECCION_DEPOSITO
    ) {

        // ── Selección de deposito ─────────────────────────────────────────────

        composable(InventarioRoutes.SELECCION_DEPOSITO) {
            SeleccionDepositoScreen(
                viewModel       = viewModel,
                onBack          = onFinish,
                onVerHistorial  = { navController.navigate(InventarioRoutes.HISTORIAL) { launchSingleTop = true } }
            )
        }

        // ── Historial de sesiones ─────────────────────────────────────────────

        composable(InventarioRoutes.HISTORIAL) {
            HistorialInventarioScreen(
                viewModel = viewModel,
                onBack    = { navController.popBackStack() }
            )
        }

        // ── Puntos de venta ───────────────────────────────────────────────────

        composable(InventarioRoutes.PUNTOS_VENTA) {
            PuntosVentaScreen(
                viewModel  = viewModel,
                onBack     = { navController.popBackStack() },
                onContinuar = {
                    // Despacha la acción al ViewModel y navega directamente al resumen.
                    viewModel.continuarDesdePuntosVenta()
                    navController.navigate(InventarioRoutes.RESUMEN) { launchSingleTop = true }
                }
            )
        }

        // ── Conteo de productos ───────────────────────────────────────────────

        composable(InventarioRoutes.CONTEO) {
            ConteoInventarioScreen(
                viewModel      = viewModel,
                onBack         = {
                    // Resetea el estado del ViewModel y vuelve atrás; si no hay
                    // nada en el backstack, abre la selección de depósito desde cero.
                    viewModel.volverASeleccion()
                    if (!navController.popBackStack()) {
                        navController.navigate(InventarioRoutes.SELECCION_DEPOSITO) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                onNavigateToResumen = { viewModel.cargarPuntosVenta() },
                onLaunchCamera = onLaunchCamera
            )
        }

        // ── Resumen del envío ─────────────────────────────────────────────────

        composable(InventarioRoutes.RESUMEN) {
            ResumenEnvioScreen(
                viewModel   = viewModel,
                onBack      = { navController.popBackStack() },
                onGoToMenu  = {
                    // Limpia el estado del ViewModel y vuelve a la selección de
                    // depósito vaciando todo el backstack.
                    viewModel.volverASeleccion()
                    navController.navigate(InventarioRoutes.SELECCION_DEPOSITO) {
                        // Clears the whole back stack, so back from the deposit selection calls
                        // onFinish instead of returning to the summary.
                        popUpTo(0) { inclusive = true }
                    }
                }
            )
        }
    }
}
