/*
 * Shows the barcode screen and stores camera-scanned codes on the product being edited. onCreate
 * builds the view model inside Compose, assigns onBarcodeScanned, and passes the screen a close
 * callback and a scan callback. The scan callback starts BarcodeScannerActivity through
 * cameraLauncher. On RESULT_OK, the SCAN_RESULT extra reaches onBarcodeScanned, which calls
 * guardarBarcode.
 */
package com.rallenix.controlar.codigobarras

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.pedidos.BarcodeScannerActivity
import com.rallenix.controlar.ui.theme.ControlarTheme

class CodigoDeBarrasActivity : ComponentActivity() {
    /**
     * Stays null until the first composition assigns it, and a scan result that arrives while it
     * is null is dropped.
     */
    var onBarcodeScanned: ((String) -> Unit)? = null

    /**
     * Registered as a field initializer because registration must happen before the activity is
     * started.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled scan or a missing extra leads to no call.
            result.data?.getStringExtra("SCAN_RESULT")?.let { barcode ->
                onBarcodeScanned?.invoke(barcode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ControlarTheme {
                val factory = CodigoDeBarrasViewModelFactory(applicationContext)
                val viewModel: CodigoDeBarrasViewModel = viewModel(factory = factory)

                // The scanned code is stored on the product currently being edited
                onBarcodeScanned = { barcode ->
                    viewModel.uiState.value.productoEditando?.let { producto ->
                        viewModel.guardarBarcode(
                            producto.id,
                            barcode,
                            producto.sean2,
                            producto.sean3,
                            producto.sean4,
                            producto.sean5,
                            producto.seanbulto,
                            producto.rcantunidadesporbulto
                        )
                    }
                }

                // The second argument closes this activity, and the third launches the scanner.
                CodigoDeBarrasScreen(
                    viewModel,
                    { finish() },
                    {
                        // Inside this lambda, `this` still refers to the activity.
                        val intent = Intent(this, BarcodeScannerActivity::class.java)
                        cameraLauncher.launch(intent)
                    }
                )
            }
        }
    }
}
