package com.rallenix.controlar.pedidos

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.rallenix.controlar.databinding.ActivityBarcodeScannerBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Lee un código con la cámara (vista previa y análisis de CameraX, decodificación con zxing) y lo
 * devuelve con RESULT_OK en el extra "SCAN_RESULT". Volver sin leer da RESULT_CANCELED.
 */
class BarcodeScannerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBarcodeScannerBinding
    private val analisis: ExecutorService = Executors.newSingleThreadExecutor()

    // Sin permiso de cámara no hay nada que leer: se cierra sin resultado.
    private val pedirPermiso = registerForActivityResult(ActivityResultContracts.RequestPermission()) { concedido ->
        if (concedido) iniciarCamara() else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBarcodeScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Escanear código"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara()
        } else {
            pedirPermiso.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        analisis.shutdown()
    }

    private fun iniciarCamara() {
        val futuro = ProcessCameraProvider.getInstance(this)
        futuro.addListener({
            val preview = Preview.Builder().build()
            preview.surfaceProvider = binding.previewView.surfaceProvider
            // Los cuadros llegan ya girados como la pantalla, así el código se lee como se ve.
            val analizador = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setOutputImageRotationEnabled(true)
                .build()
            analizador.setAnalyzer(analisis) { imagen ->
                val planoY = imagen.planes[0]
                val datos = ByteArray(planoY.buffer.remaining()).also { planoY.buffer.get(it) }
                procesarFrame(datos, planoY.rowStride, imagen.width, imagen.height)
                imagen.close()
            }
            val proveedor = futuro.get()
            proveedor.unbindAll()
            proveedor.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analizador)
        }, ContextCompat.getMainExecutor(this))
    }

    // Se llama por cada cuadro de la cámara; al primer código leído se devuelve y se cierra.
    internal fun procesarFrame(datos: ByteArray, anchoFila: Int, ancho: Int, alto: Int) {
        val codigo = decodificarFrame(datos, anchoFila, ancho, alto) ?: return
        runOnUiThread {
            setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", codigo))
            finish()
        }
    }
}

/**
 * Decodifica el plano Y (luminancia) de un cuadro YUV; null si no hay un código legible.
 */
internal fun decodificarFrame(datos: ByteArray, anchoFila: Int, ancho: Int, alto: Int): String? {
    val fuente = PlanarYUVLuminanceSource(datos, anchoFila, alto, 0, 0, ancho, alto, false)
    return try {
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(fuente))).text
    } catch (e: ReaderException) {
        null
    }
}
