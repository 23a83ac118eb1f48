/*
 * Hosts the product screen, loading the printer list before building the Compose UI around a
 * ProductosViewModel made by its factory. The screen can start a barcode scan through an
 * activity-result launcher, and a non-empty scanned code is passed to vm.buscar.
 */
package com.rallenix.controlar.productos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.pedidos.BarcodeScannerActivity
import com.rallenix.controlar.ui.theme.ControlarTheme

class ProductosActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Las impresoras de impresoras.json, para imprimir la etiqueta tras guardar
        LocalPOS.localPOS.cargarImpresoras(this)
        setContent {
            ControlarTheme {
                // viewModel() keeps one instance across recompositions and configuration changes,
                // so the factory only runs when no instance exists yet.
                val vm: ProductosViewModel = viewModel(factory = ProductosViewModelFactory(applicationContext))
                val context = LocalContext.current
                // The launcher is remembered during composition, so the result callback survives
                // recomposition; any result other than RESULT_OK is ignored.
                val scannerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        val barcode = result.data?.getStringExtra("SCAN_RESULT")
                        // Search by the scanned barcode
                        if (!barcode.isNullOrEmpty()) {
                            vm.buscar(barcode)
                        }
                    }
                }
                // The second argument closes the activity; the third starts
                // BarcodeScannerActivity, whose result returns to the launcher above.
                ProductosScreen(
                    vm,
                    { finish() },
                    {
                        val intent = Intent(context, BarcodeScannerActivity::class.java)
                        scannerLauncher.launch(intent)
                    },
                )
            }
        }
    }
}
