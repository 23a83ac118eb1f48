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

/**
 * Tools hub. Each tool opens on top of this activity, so pressing back returns here.
 */
class HerramientasActivity : ComponentActivity() {

    private val localPOS = LocalPOS.localPOS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configuración inicial de impresoras
        localPOS.cargarImpresoras(this)
        // Runs after the saved printers are loaded on every onCreate, including recreation after
        // rotation.
        localPOS.autoDetectarImpresora(this)

        setContent {
            ControlarTheme {
                // Logout uses commit() so the blank password and the cleared SyncPrefs are written
                // before the login screen starts. Only the password key in LoginPrefs is
                // overwritten. The shared LocalPOS session fields are reset in memory. NEW_TASK
                // with CLEAR_TASK leaves login as the only activity, so back cannot reach a
                // logged-out screen. Exit finishes every activity in the task and then ends the
                // process, so no in-memory LocalPOS state survives.
                HerramientasScreen(
                    context = this,
                    onNavigateInventario = {
                        startActivity(Intent(this, InventarioActivity::class.java))
                    },
                    onNavigatePrecios = {
                        startActivity(Intent(this, PreciosComposeActivity::class.java))
                    },
                    onNavigateEtiquetas = {
                        startActivity(Intent(this, EtiquetasActivity::class.java))
                    },
                    onNavigateCodigoBarras = {
                        startActivity(Intent(this, CodigoDeBarrasActivity::class.java))
                    },
                    onNavigateProductos = {
                        startActivity(Intent(this, ProductosActivity::class.java))
                    },
                    onNavigateControlProductos = {
                        startActivity(Intent(this, ControlActivity::class.java))
                    },
                    onNavigateTransferencia = {
                        startActivity(Intent(this, TransferenciaActivity::class.java))
                    },
                    onNavigateVolver = {
                        // Cierre de sesión: limpia credenciales y datos y vuelve al login
                        val prefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE)
                        prefs.edit().putString("password", "").commit()

                        getSharedPreferences("SyncPrefs", MODE_PRIVATE).edit().clear().commit()

                        POSBerryRoomDatabase.closeDatabase()
                        PermissionService.resetToDefaults()

                        val localPOS = LocalPOS.localPOS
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
                    onNavigateSalir = {
                        finishAffinity()
                        exitProcess(0)
                    }
                )
            }
        }
    }
}
