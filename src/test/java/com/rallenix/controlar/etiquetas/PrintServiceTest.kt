package com.rallenix.controlar.etiquetas

import HPRTAndroidSDK.HPRTPrinterHelper
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.configuracion.ImpresoraConfig
import com.rallenix.controlar.data.room.ProductoEntity
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrintServiceTest {
    @Test
    fun imprimeEnLaImpresoraElegidaSegunElModo() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val mac = "00:11:22:33:44:55"
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        LocalPOS.localPOS.impresoras.apply {
            clear()
            add(ImpresoraConfig().apply { id = "p1"; sConexion = "bluetooth"; sBluetooth = mac })
        }
        HPRTPrinterHelper.puertos.clear()
        HPRTPrinterHelper.imagenes.clear()
        HPRTPrinterHelper.cortes = 0
        val producto = Gson().fromJson(
            """{"id":"1","idempresa":"e","scodproducto":"100","sean":"7791234567898","snombre":"Yerba 1kg","rpreciou":1500.0}""",
            ProductoEntity::class.java
        )
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)

        // modo "normal": la etiqueta va como imagen por el SDK HPRT
        prefs.edit().putString("printer", "p1").putString("print", "normal").commit()
        PrintService(app).printProducto(producto).getOrThrow()
        assertEquals(listOf("Bluetooth,$mac"), HPRTPrinterHelper.puertos)
        assertEquals(1 to 1, HPRTPrinterHelper.imagenes.size to HPRTPrinterHelper.cortes)

        // modo "manual": ZPL por el socket Bluetooth, nada por el SDK
        prefs.edit().putString("print", "manual").commit()
        PrintService(app).printProducto(producto).getOrThrow()
        val socket = adapter.getRemoteDevice(mac)
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        val zpl = String(shadowOf(socket).outputStreamSink.readBytes())
        listOf("^FDYerba 1kg^FS", "^FD$1,500.00^FS", "^BE,,N,N", "^FD7791234567898^FS").forEach {
            assertTrue(it, zpl.contains(it))
        }
        assertEquals(1, HPRTPrinterHelper.cortes)
    }
}
