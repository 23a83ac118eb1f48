/*
 * Hosts the transfer flow in Compose. It builds the view model, then gives the nav host two
 * callbacks: one that finishes the activity and one that opens the scanner. A stored callback
 * sends each scan result back to the view model's procesarCodigo.
 */
package com.rallenix.controlar.transferencia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.pedidos.BarcodeScannerActivity
import com.rallenix.controlar.transferencia.navigation.TransferenciaNavHost

class TransferenciaActivity : ComponentActivity() {

    /**
     * Stays null until setContent has composed, so a scan result that arrives before then is
     * dropped.
     */
    private var onBarcodeScanned: ((String) -> Unit)? = null

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results that carry a non-null SCAN_RESULT extra reach the callback;
            // cancelled or empty scans are ignored.
            result.data?.getStringExtra("SCAN_RESULT")?.let { barcode ->
                onBarcodeScanned?.invoke(barcode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InventarioTheme {
                // The factory is rebuilt on each composition, but viewModel() returns the stored
                // instance once one exists.
                val factory = TransferenciaViewModelFactory(applicationContext)
                val viewModel: TransferenciaViewModel = viewModel(factory = factory)

                // Reassigned on each composition of this block, so results go to the view model
                // obtained on the line above.
                onBarcodeScanned = { viewModel.procesarCodigo(it) }

                TransferenciaNavHost(
                    viewModel,
                    { finish() },
                    {
                        cameraLauncher.launch(
                            Intent(this@TransferenciaActivity, BarcodeScannerActivity::class.java)
                        )
                    }
                )
            }
        }
    }
}
