/*
 * Robolectric tests check the barcode scanner activity on two paths. In the first, no camera
 * permission is granted, so the activity asks for it, and frames are fed straight to
 * procesarFrame: a blank frame keeps it open and a frame with a drawn EAN-13 ends it with the code
 * in SCAN_RESULT. In the second, the permission is granted and a fake back camera is registered,
 * and the test waits for CameraX to start without the activity finishing.
 */
package com.rallenix.controlar.pedidos

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerActivityTest {
    @Test
    fun cuadroConEan13DevuelveElCodigo() {
        // Plano Y de 640x480 con filas de 704 bytes (como entrega la cámara), fondo blanco y el
        // código dibujado en el medio.
        val (ancho, alto, anchoFila) = Triple(640, 480, 704)
        // Encodes a 400 × 120 module matrix, which is smaller than the 640 × 480 frame it is drawn
        // into.
        val matriz = EAN13Writer().encode("7790001234568", BarcodeFormat.EAN_13, 400, 120)
        // Each row holds 704 bytes while only 640 are image, so every index below must use
        // anchoFila rather than ancho.
        val cuadro = ByteArray(anchoFila * alto) { 0xFF.toByte() }
        for (y in 0 until matriz.height) for (x in 0 until matriz.width) {
            // Offsets of 120 and 180 centre the code: (640 − 400) / 2 = 120 across and (480 − 120)
            // / 2 = 180 down; dark modules become 0 on the white background.
            if (matriz[x, y]) cuadro[(y + 180) * anchoFila + x + 120] = 0
        }
        // use closes the controller, and with it the activity, when the block ends.
        Robolectric.buildActivity(BarcodeScannerActivity::class.java).setup().use { controlador ->
            val actividad = controlador.get()
            // Sin permiso concedido, lo pide antes de abrir la cámara.
            assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(actividad).lastRequestedPermission.requestedPermissions.toList())
            // Un cuadro sin código no cierra: se sigue leyendo.
            actividad.procesarFrame(ByteArray(anchoFila * alto), anchoFila, ancho, alto)
            // A zero-filled frame carries no code, so the activity must keep reading.
            assertFalse(actividad.isFinishing)
            actividad.procesarFrame(cuadro, anchoFila, ancho, alto)
            assertTrue(actividad.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(actividad).resultCode)
            // The decoded digits come back unchanged in the result extra.
            assertEquals("7790001234568", shadowOf(actividad).resultIntent.getStringExtra("SCAN_RESULT"))
        }
    }

    @Test
    fun conPermisoAbreLaCamaraYEsperaCuadros() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val trasera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(trasera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        // The camera is given a back lens, a hardware level, a sensor orientation and output
        // sizes, including a 640 × 480 YUV_420_888 stream for frame analysis.
        shadowOf(trasera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        shadowOf(trasera).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(trasera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, Size(320, 240))
                .addOutputSize(ImageFormat.YUV_420_888, Size(640, 480)).build())
        // Registered under id "0" in the shadow CameraManager, so CameraX can find a camera.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", trasera)
        Robolectric.buildActivity(BarcodeScannerActivity::class.java).setup().use { controlador ->
            // CameraX arranca en sus hilos y en el principal; el enlace de la cámara corre luego en este.
            val proveedor = ProcessCameraProvider.getInstance(app)
            val hasta = System.currentTimeMillis() + 10_000
            // Each pass advances the main looper clock by 100 ms and then sleeps briefly, so work
            // posted from CameraX threads can run, until the provider future completes or 10 s
            // pass.
            while (!proveedor.isDone && System.currentTimeMillis() < hasta) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
            }
            // A final idle runs the camera binding that was posted after the provider became
            // ready.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(controlador.get().isFinishing)
            // CameraX es único en el proceso: se apaga para los tests que siguen.
            proveedor.get(1, TimeUnit.SECONDS).shutdownAsync()
        }
    }
}
