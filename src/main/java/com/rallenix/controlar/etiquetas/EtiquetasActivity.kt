/*
 * Hosts EtiquetasScreen in Compose and loads printers from the shared LocalPOS object when the
 * activity is created. The screen's camera callback starts the barcode scanner activity. When the
 * scanner returns RESULT_OK, its SCAN_RESULT string goes to the callback set during composition,
 * which passes it to the view model's buscar.
 */
package com.rallenix.controlar.etiquetas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.configuracion.ConfiguracionComposeActivity
import com.rallenix.controlar.pedidos.BarcodeScannerActivity
import com.rallenix.controlar.ui.theme.ControlarTheme

class EtiquetasActivity : ComponentActivity() {
    /**
     * This is assigned inside setContent so it can reach the composed view model. Until then it is
     * null, and any scan result is dropped.
     */
    private var onBarcodeScanned: ((String) -> Unit)? = null

    /**
     * This is registered as a field initializer so it exists before the activity starts, because
     * later registration is rejected.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("SCAN_RESULT")?.let {
                onBarcodeScanned?.invoke(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalPOS.localPOS.cargarImpresoras(this)
        setContent {
            ControlarTheme {
                val viewModel: EtiquetasViewModel = viewModel(factory = EtiquetasViewModelFactory(applicationContext))
                onBarcodeScanned = { barcode -> viewModel.buscar(barcode) }
                EtiquetasScreen(
                    viewModel = viewModel,
                    onBack = { finish() },
                    onSettings = {
                        startActivity(Intent(this, ConfiguracionComposeActivity::class.java))
                    },
                    onLaunchCamera = {
                        cameraLauncher.launch(Intent(this, BarcodeScannerActivity::class.java))
                    }
                )
            }
        }
    }
}
