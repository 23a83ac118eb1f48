package com.rallenix.controlar.configuracion

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.rallenix.controlar.ui.theme.ControlarTheme

class ConfiguracionComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. Pedir permisos de Bluetooth
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // Only BLUETOOTH_CONNECT is checked. When it is missing, BLUETOOTH_SCAN is requested
            // along with it. The request is asynchronous, and 100 identifies its result.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN),
                100
            )
        }

        // Content is set right away without waiting for the permission answer, so screens must
        // cope with Bluetooth still being denied.
        setContent {
            // 2. Envolver toda la App con el tema visual
            ControlarTheme {
                // 3. Instanciar el ViewModel con el Factory personalizado
                val viewModel: ConfigViewModel = viewModel(
                    factory = ConfigViewModel.Factory(this)
                )

                // 4. Definir el controlador de navegación
                val navController = rememberNavController()

                // 5. Invocar al motor de navegación
                ConfigNavHost(
                    navController = navController,
                    viewModel = viewModel,
                    activity = this
                )
            }
        }
    }
}
