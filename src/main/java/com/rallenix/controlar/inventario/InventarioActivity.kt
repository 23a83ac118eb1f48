/*
 * Hosts the inventory screens and delivers camera scan results to the view model. onCreate builds
 * the view model and stores a callback that forwards codes to procesarCodigo. The navigation
 * host's camera request starts BarcodeScannerActivity through the launcher, and on RESULT_OK the
 * returned code goes through that callback.
 */
package com.rallenix.controlar.inventario

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.inventario.navigation.InventarioNavHost
import com.rallenix.controlar.inventario.ui.theme.InventarioTheme
import com.rallenix.controlar.pedidos.BarcodeScannerActivity

class InventarioActivity : ComponentActivity() {

    /**
     * Null until the composition first runs, so a result arriving earlier is dropped.
     */
    private var onBarcodeScanned: ((String) -> Unit)? = null

    /**
     * Registered as a property initializer, which happens before the activity is started, as
     * registration requires.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing intent or extra gives null, and then nothing is forwarded.
            val scannedCode = result.data?.getStringExtra("SCAN_RESULT")
            scannedCode?.let { onBarcodeScanned?.invoke(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InventarioTheme {
                val factory = InventarioViewModelFactory(applicationContext)
                val viewModel: InventarioViewModel = viewModel(factory = factory)
                // Reassigned on each recomposition, so it always targets the current view model.
                onBarcodeScanned = { barcode -> viewModel.procesarCodigo(barcode) }

                InventarioNavHost(
                    viewModel = viewModel,
                    onFinish = { finish() },
                    onLaunchCamera = {
                        val intent = Intent(this, BarcodeScannerActivity::class.java)
                        cameraLauncher.launch(intent)
                    }
                )
            }
        }
    }
}
