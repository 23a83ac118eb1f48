/*
 * Runs a Compose screen backed by ControlViewModel and routes camera scans into it. A button
 * callback starts BarcodeScannerActivity through a registered result launcher. An OK result that
 * carries a SCAN_RESULT string goes to the handler assigned inside setContent, which forwards the
 * code to procesarCodigo.
 */
package com.rallenix.controlar.control

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.pedidos.BarcodeScannerActivity
import com.rallenix.controlar.ui.theme.ControlarTheme

class ControlActivity : ComponentActivity() {

    /**
     * Stays null until the content block assigns it, so a result that arrives before then is
     * dropped.
     */
    private var onBarcodeScanned: ((String) -> Unit)? = null

    /**
     * Registered in a field initializer, before the activity starts, as the activity result API
     * requires.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val codigo = result.data?.getStringExtra("SCAN_RESULT")
            if (codigo != null) {
                onBarcodeScanned?.invoke(codigo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ControlarTheme {
                val viewModel: ControlViewModel = viewModel(
                    factory = ControlViewModelFactory(applicationContext)
                )
                onBarcodeScanned = { codigo -> viewModel.procesarCodigo(codigo) }
                ControlScreen(
                    controlViewModel = viewModel,
                    onVolverClick = { finish() },
                    onQRCameraClick = {
                        cameraLauncher.launch(
                            Intent(this@ControlActivity, BarcodeScannerActivity::class.java)
                        )
                    }
                )
            }
        }
    }
}
