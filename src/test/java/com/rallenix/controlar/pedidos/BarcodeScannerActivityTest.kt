package com.rallenix.controlar.pedidos

import android.Manifest
import android.app.Activity
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerActivityTest {
    @Test
    fun cuadroConEan13DevuelveElCodigo() {
        // Plano Y de 640x480 con filas de 704 bytes (como entrega la cámara), fondo blanco y el
        // código dibujado en el medio.
        val (ancho, alto, anchoFila) = Triple(640, 480, 704)
        val matriz = EAN13Writer().encode("7790001234568", BarcodeFormat.EAN_13, 400, 120)
        val cuadro = ByteArray(anchoFila * alto) { 0xFF.toByte() }
        for (y in 0 until matriz.height) for (x in 0 until matriz.width) {
            if (matriz[x, y]) cuadro[(y + 180) * anchoFila + x + 120] = 0
        }
        Robolectric.buildActivity(BarcodeScannerActivity::class.java).setup().use { controlador ->
            val actividad = controlador.get()
            // Sin permiso concedido, lo pide antes de abrir la cámara.
            assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(actividad).lastRequestedPermission.requestedPermissions.toList())
            // Un cuadro sin código no cierra: se sigue leyendo.
            actividad.procesarFrame(ByteArray(anchoFila * alto), anchoFila, ancho, alto)
            assertFalse(actividad.isFinishing)
            actividad.procesarFrame(cuadro, anchoFila, ancho, alto)
            assertTrue(actividad.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(actividad).resultCode)
            assertEquals("7790001234568", shadowOf(actividad).resultIntent.getStringExtra("SCAN_RESULT"))
        }
    }
}
