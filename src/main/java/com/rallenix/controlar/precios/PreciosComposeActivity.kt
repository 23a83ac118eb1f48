/*
 * Shows the prices screen in Compose, loading the printers before any content appears. A barcode
 * scan starts the camera activity through the result launcher, and the scanned code comes back
 * through a callback into the view model's search.
 */
package com.rallenix.controlar.precios

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.pedidos.BarcodeScannerActivity
import com.rallenix.controlar.ui.theme.ControlarTheme

class PreciosComposeActivity : ComponentActivity() {

    /**
     * Assigned during composition. A result that arrives while it is still null is dropped.
     */
    private var onBarcodeScanned: ((String) -> Unit)? = null

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Cancelled scans and results without a SCAN_RESULT extra are ignored silently.
            result.data?.getStringExtra("SCAN_RESULT")?.let { code ->
                onBarcodeScanned?.invoke(code)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Las impresoras de impresoras.json, para imprimir la etiqueta tras guardar un precio
        LocalPOS.localPOS.cargarImpresoras(this)

        setContent {
            ControlarTheme {
                val viewModel: PreciosViewModel = viewModel(
                    factory = PreciosViewModelFactory(applicationContext)
                )
                // Reassigned on every recomposition, so scan results always reach the view model
                // that is currently shown.
                onBarcodeScanned = { code -> viewModel.buscar(code) }
                PreciosScreen(
                    viewModel = viewModel,
                    onBack = { finish() },
                    onLaunchCamera = {
                        cameraLauncher.launch(
                            Intent(this, BarcodeScannerActivity::class.java)
                        )
                    }
                )
            }
        }
    }
}
