/*
 * Hosts the main tools menu. The activity first prepares printers and device info on the shared
 * POS object, then sets a Compose screen whose callbacks start each tool's activity, log the user
 * out, or end the process. The screen holds only UI state: menu and dialog flags, a
 * sync-in-progress flag, and a counter whose change re-reads the last sync time from
 * SharedPreferences. Logout and exit each go through a confirmation dialog before the activity's
 * callbacks run. PermissionService flags decide which tool buttons appear, and ToolButton gives
 * every button the same 80 dp layout.
 */
package com.rallenix.controlar.herramientas

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.codigobarras.CodigoDeBarrasActivity
import com.rallenix.controlar.control.ControlActivity
import com.rallenix.controlar.database.POSBerryRoomDatabase
import com.rallenix.controlar.etiquetas.EtiquetasActivity
import com.rallenix.controlar.inventario.InventarioActivity
import com.rallenix.controlar.login.LoginComposeActivity
import com.rallenix.controlar.precios.PreciosComposeActivity
import com.rallenix.controlar.productos.ProductosActivity
import com.rallenix.controlar.transferencia.TransferenciaActivity
import com.rallenix.controlar.ui.theme.ControlarTheme
import kotlin.system.exitProcess
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FactCheck
import androidx.compose.material.icons.automirrored.filled.Label
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.ui.components.ControlarDialog

/**
 * Owns navigation and session teardown; the composable never starts activities itself and only
 * calls the lambdas wired here.
 */
class HerramientasActivity : ComponentActivity() {

    /**
     * Kept as a field so the logout callback can blank credentials on the same object the setup
     * calls below configure.
     */
    private val localPOS = LocalPOS.localPOS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configuración inicial de impresoras
        localPOS.cargarImpresoras(this)
        // Printers are loaded before auto-detection runs, and both happen before setContent, so
        // the printer setup is in place before any tool activity can be launched from the screen.
        localPOS.autoDetectarImpresora(this)
        // Número de serie de la barra inferior
        localPOS.initDeviceInfo(this)

        // Every navigation lambda starts its activity on top of this one without finishing it, so
        // returning from a tool lands back on this menu.
        setContent {
            ControlarTheme {
                // The logout lambda clears the password with commit(), which writes synchronously.
                // Only the password key in LoginPrefs is overwritten; its other keys stay. All of
                // SyncPrefs is cleared, so the bottom bar would read "Sin sincronizar" afterwards.
                // The database is closed, permissions are reset, and the session fields are
                // blanked. NEW_TASK with CLEAR_TASK then empties the task so Back from the login
                // screen cannot return here. The exit lambda calls finishAffinity and then
                // exitProcess(0), which also drops in-memory objects such as the shared POS
                // instance.
                HerramientasScreen(
                    context = this,
                    onInventario = {
                        startActivity(Intent(this, InventarioActivity::class.java))
                    },
                    onPrecios = {
                        startActivity(Intent(this, PreciosComposeActivity::class.java))
                    },
                    onEtiquetas = {
                        startActivity(Intent(this, EtiquetasActivity::class.java))
                    },
                    onCodigoDeBarras = {
                        startActivity(Intent(this, CodigoDeBarrasActivity::class.java))
                    },
                    onProductos = {
                        startActivity(Intent(this, ProductosActivity::class.java))
                    },
                    onControlMercaderia = {
                        startActivity(Intent(this, ControlActivity::class.java))
                    },
                    onTransferencia = {
                        startActivity(Intent(this, TransferenciaActivity::class.java))
                    },
                    onCerrarSesion = {
                        // Cierre de sesión: limpia credenciales y datos y vuelve al login
                        val prefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE)
                        prefs.edit().putString("password", "").commit()

                        getSharedPreferences("SyncPrefs", MODE_PRIVATE).edit().clear().commit()

                        POSBerryRoomDatabase.closeDatabase()
                        PermissionService.resetToDefaults()

                        localPOS.usuario = ""
                        localPOS.password = ""
                        localPOS.dominio = ""
                        localPOS.access_token = ""
                        localPOS.idRol = null

                        val intent = Intent(this, LoginComposeActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    },
                    onSalir = {
                        finishAffinity()
                        exitProcess(0)
                    }
                )
            }
        }
    }
}

/**
 * Stateless with respect to navigation: each action is a callback from the caller. The context is
 * used only for SharedPreferences and for building the sync and settings click handlers.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HerramientasScreen(
    context: Context,
    onInventario: () -> Unit,
    onPrecios: () -> Unit,
    onEtiquetas: () -> Unit,
    onCodigoDeBarras: () -> Unit,
    onProductos: () -> Unit,
    onControlMercaderia: () -> Unit,
    onTransferencia: () -> Unit,
    onCerrarSesion: () -> Unit,
    onSalir: () -> Unit
) {

    // Each flag is kept both as a MutableState object and as a delegated var. The object is handed
    // to the click-handler builders below so they can flip it, and the var is read locally to
    // decide what to show.
    val userMenuState = remember { mutableStateOf(false) }
    var showUserMenu by userMenuState
    val confirmSalirState = remember { mutableStateOf(false) }
    var showConfirmSalir by confirmSalirState
    val confirmCerrarSesionState = remember { mutableStateOf(false) }
    var showConfirmCerrarSesion by confirmCerrarSesionState
    // Passed as a State object rather than a plain Boolean, so the sync handler and the indicator
    // both see the same live value.
    val isSyncing = remember { mutableStateOf(false) }
    // Incrementing this key is the only trigger that recomputes lastSyncText. Elapsed time alone
    // does not refresh the text while the screen stays composed.
    val syncCounterState = remember { mutableLongStateOf(0L) } //  Fuerza recomposición
    val syncCounter by syncCounterState

    // Intercepts the system back gesture, so Back never finishes the activity directly; it only
    // opens the exit confirmation.
    BackHandler {

        showConfirmSalir = true
    }

    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    val toolColors = ControlarTheme.toolColors

    // serialNumber may be null, and the bottom bar then shows "No definido" instead.
    val localPOS = LocalPOS.getLocalPOS()

    //  Texto de "hace X min", recalculado al cambiar syncCounter
    val lastSyncText = remember(syncCounter) {
        // A missing key yields 0L, which the check below treats as never synced.
        val prefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE)
        val lastSync = prefs.getLong("last_sync_time", 0L)
        if (lastSync > 0L) {
            // Integer division floors to whole minutes. For example, 45 000 ms gives 0, which
            // shows "menos de 1 min", and 7 500 000 ms gives 125 min.
            val diff = (System.currentTimeMillis() - lastSync) / 60000
            when {
                diff < 1L -> "Sincronizado hace menos de 1 min"
                // Under an hour the minutes are shown as is. From 60 min upward the hours are
                // floored too, so 125 min shows "2h" and 119 min shows "1h".
                diff < 60L -> "Sincronizado hace $diff min"
                else -> "Sincronizado hace ${diff / 60}h"
            }
        } else {
            "Sin sincronizar"
        }
    }

    // Confirming does not reset the flag, because onSalir ends the process. Dismissing is the only
    // path that hides this dialog.
    if (showConfirmSalir) {
        ControlarDialog(
            onDismiss = { showConfirmSalir = false },
            title = { Text("Salir") },
            content = { Text("¿Deseas cerrar la aplicación?") },
            confirmText = "Salir",
            dismissText = "Cancelar",
            confirmColor = MaterialTheme.colorScheme.error,
            onConfirm = { onSalir() }
        )
    }

    // The flag is cleared before onCerrarSesion runs, so the dialog is already scheduled to hide
    // when the activity switches to login.
    if (showConfirmCerrarSesion) {
        ControlarDialog(
            onDismiss = { showConfirmCerrarSesion = false },
            title = { Text("Cerrar sesión") },
            content = { Text("¿Deseas salir?") },
            confirmText = "Cerrar sesión",
            dismissText = "Cancelar",
            confirmColor = MaterialTheme.colorScheme.error,
            onConfirm = {
                showConfirmCerrarSesion = false
                onCerrarSesion()
            }
        )
    }




    // The top bar carries sync, settings and the user menu. The bottom bar shows the device serial
    // and the last-sync text, and the snackbar host is shared with the sync handler.
    Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Herramientas") },
                    actions = {
                        // Botón de sincronización
                        IconButton(
                            onClick = OnSyncClick(coroutineScope, isSyncing, snackbarHostState, context, localPOS, syncCounterState)
                        ) {
                            // SyncIndicatorContent returns a composable lambda that is invoked
                            // immediately. Its content therefore depends on isSyncing at each
                            // recomposition.
                            SyncIndicatorContent(isSyncing)()
                        }
                        // Configuración
                        IconButton(onClick = OpenConfiguracionClick(context)) {
                            Icon(
                                Icons.Default.Settings,
                                contentDescription = "Configuración"
                            )
                        }
                        // Menú de usuario
                        Box {
                            // The dropdown is anchored to this button because both share the
                            // enclosing Box.
                            IconButton(onClick = OpenUserMenu(userMenuState)) {
                                Icon(
                                    Icons.Default.Person,
                                    contentDescription = "Usuario"
                                )
                            }
                            DropdownMenu(
                                expanded = showUserMenu,
                                onDismissRequest = CloseUserMenu(userMenuState)
                            ) {
                                // Selecting an item passes both the menu state and the dialog
                                // state to the handler, which can close the menu and raise the
                                // matching confirmation in one step.
                                DropdownMenuItem(
                                    text = { Text("Cerrar sesión") },
                                    onClick = CerrarSesionRequest(userMenuState, confirmCerrarSesionState),

                                )
                                DropdownMenuItem(
                                    text = { Text("Salir", color = MaterialTheme.colorScheme.error) },
                                    onClick = SalirRequest(userMenuState, confirmSalirState)
                                )
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        titleContentColor = MaterialTheme.colorScheme.onPrimary
                    )
                )
            },
            bottomBar = {
                //  Línea de sincronización
                Surface(
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Falls back to "No definido" when no serial number is set.
                        Text(localPOS.serialNumber ?: "No definido", fontSize = 14.sp)
                        Text(
                            text = lastSyncText,
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                        )

                    }
                }
            },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The column scrolls, so the tool list stays reachable when many buttons are shown
                // on a short screen. The 24 dp padding is applied before verticalScroll, so it
                // sits outside the scrolled region.
                Spacer(Modifier.height(8.dp))

                //  Botones principales
                if (PermissionService.canInventario)
                // The preceding if has no braces and guards only this one ToolButton call. The
                // same pattern applies to Precios, Codigo de Barras and Productos below.
                ToolButton(
                    text = "Inventario",
                    subtitle = "Toma de inventario fisico",
                    icon = Icons.AutoMirrored.Filled.FactCheck,
                    color = toolColors.inventario,
                    onClick = onInventario
                )
                if (PermissionService.canConsultarPrecios)

                    // Shown only with canConsultarPrecios, and tapping it calls onPrecios.
                    ToolButton(
                    text = "Precios",
                    subtitle = "Consulta y gestion de precios",
                    icon = Icons.Default.AttachMoney,
                    color = toolColors.precios,
                    onClick = onPrecios
                )


                // Shown to every user regardless of permissions, as is Control de Mercaderia.
                ToolButton(
                    text = "Etiquetas",
                    subtitle = "Impresion de etiquetas",
                    icon = Icons.AutoMirrored.Filled.Label,
                    color = toolColors.etiquetas,
                    textColor = Color(0xFF564A44), // texto oscuro
                    onClick = onEtiquetas
                )

                // Codigo de Barras and Productos are both gated on canEditarProductos, so a user
                // either sees both or neither.
                if (PermissionService.canEditarProductos)
                    ToolButton(
                    text = "Codigo de Barras",
                    subtitle = "Gestion de codigos",
                    icon = Icons.Default.QrCodeScanner,
                    color = toolColors.codigoDeBarras,
                    onClick = onCodigoDeBarras
                )
                if (PermissionService.canEditarProductos)

                    ToolButton(
                    text = "Productos",
                    subtitle = "Editor de productos",
                    icon = Icons.Outlined.Inventory2,
                    color = toolColors.productos,
                    onClick = onProductos
                )

                ToolButton(
                    text = "Control de Mercaderia",
                    subtitle = "Verificar envios y recepciones",
                    icon = Icons.Default.LocalShipping,
                    color = toolColors.controlMercaderia,
                    onClick = onControlMercaderia
                )

                // Mostrar botón de Transferencia solo con permiso de editar stock
                if (PermissionService.canEditarStock) {


                // Unlike the other gated buttons, this one sits inside braces, so anything added
                // to the block would share the canEditarStock condition.
                ToolButton(
                    text = "Transferencia",
                    subtitle = "Envio de mercaderia entre depositos",
                    icon = Icons.Default.SwapHoriz,
                    color = toolColors.transferencia,
                    onClick = onTransferencia
                )
                }
            }
        }
    }





/**
 * Renders one full-width tool entry; the caller supplies the action and colors.
 */
@Composable
fun ToolButton(
    text: String,
    subtitle: String,
    icon: ImageVector,
    color: Color,
    textColor: Color = Color.White, //  parámetro opcional
    onClick: () -> Unit
) {
// textColor is used as the button's content color, so one override recolors the title, the icon
// tint and the subtitle together.
Button(
    onClick = onClick,
    colors = ButtonDefaults.buttonColors(
        containerColor = color,
        contentColor = textColor
    ),
    shape = RoundedCornerShape(16.dp),
    modifier = Modifier
        .fillMaxWidth()
        .height(80.dp),
    elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp, pressedElevation = 0.dp)
) {

    // The row fills the button width so the icon and text start from the leading edge rather than
    // being centered by the button.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No content description is given, so accessibility services announce the title and
        // subtitle text instead of the icon.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = textColor
        )
        Spacer(Modifier.width(12.dp))
        Column(horizontalAlignment = Alignment.Start) {
            Text(
                text = text,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Reuses textColor at 80% alpha, which keeps the subtitle readable on both the default
            // white text and the dark Etiquetas variant.
            Text(
                text = subtitle,
                color = textColor.copy(alpha = 0.8f),
                fontSize = 13.sp
            )
        }
    }
}
}
