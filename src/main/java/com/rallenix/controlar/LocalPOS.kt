/*
 * Keeps the app's shared session and configuration state in one lazily created LocalPOS instance
 * reached through LocalPOS.localPOS: login data, currency formatting, price-list and table
 * options, scale barcode settings, device identity and the printer list. Globales reads several of
 * these fields and refreshes the barcode ones from preferences. The printer list lives in memory
 * and is saved as Gson JSON in the private file impresoras.json: cargarImpresoras replaces it from
 * disk and guardarImpresoras writes it back. The default-printer and auto-detect paths add a
 * printer, save the list, and record the selected printer id under the "printer" preference.
 */
package com.rallenix.controlar

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.preference.PreferenceManager
import com.rallenix.controlar.configuracion.ImpresoraConfig
import com.rallenix.controlar.configuracion.ListaImpresoraConfig
import com.rallenix.controlar.endpoints.URL_API
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Valor para redondear reales
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    // Multiplies by 10 to the power decimals, rounds with kotlin.math.round, which sends exact
    // halves to the even neighbour, then divides back; e.g. 0.125 with 2 decimals gives 12.5,
    // rounded to 12, so 0.12, while 2.675 becomes 2.67 because its binary value sits just below
    // the half. Zero or negative decimals round to a whole number.
    return kotlin.math.round(this * multiplier) / multiplier
}

// Tiempo de inactividad, antes de hacer logout
const val INACTIVITY_TIME = 300000L // 5 minutos = 5 * 1000 * 60

class LocalPOS
{
    companion object
    {
        const val TAG = "ControlAr_"
        private var instance: LocalPOS? = null
        fun getLocalPOS(): LocalPOS
        {
            // Created on first access and reused afterward; its state lives only in process memory
            // and starts from the field defaults in a new process, and only the printer list has
            // its own save and load here.
            return instance ?: synchronized(this)
            {
                LocalPOS().also { instance = it }
            }
        }
        // Every read goes through getLocalPOS; @JvmName gives Java callers a localPOS() accessor.
        val localPOS: LocalPOS @JvmName("localPOS") get() = getLocalPOS()
    }

    var usuario: String = ""
    var dominio: String = ""
    var password: String = ""
    var access_token: String = ""
    // Starts from the URL_API constant and can be replaced at runtime.
    var apiURL: String = URL_API
    var ssimbolomoneda: String =    "$"
    // Number of decimal places used by Globales.formatearDecimales and formatearMonedaDecimales.
    var icantidaddecimales: Int = 2
    var CantidadDeMesas = 1
    var condicionIVA = "Responsable Inscripto"
    var userId: Int = 0
    var idRol: String? = null
    var idSucursal: Int? = null
    var puedeEditarPrecioUnitario: Boolean = false
    var modoGrid: Boolean = false
    var cambioModoGrid: Boolean = false

    var mpClient_id: String = ""
    var mpClient_secret: String = ""
    var mpAccess_token: String = ""
    var mpUser_id: String = ""

 // vars de configuracion
    var iTipo = 3
    var CantidadListasDePrecios: Int = 1
    // cargarImpresoras may replace this whole object, so a reference held from before a load
    // misses the loaded printers.
    var impresoras: ListaImpresoraConfig = ListaImpresoraConfig()
    var listaDePreciosPredeterminada = 1
    var MesaSeleccionada: Int = 0
    var bAgruparProductosIdenticos: Boolean = false
    var UsarPrecioNeto: Boolean = false

// configuracion codigo de barras
    var codeBarInicio = "20"
    // These defaults match the ones cargarConfigBalanza uses, and the fields are overwritten from
    // preferences before every scale barcode parse.
    var codeBarContiene = 1
    var codeBarFormato = 1
    var codeBarDecimales = 2
    var codeBarCodigoDeSuma: Int = 99998

    // variables de dispositivo
    var deviceMAC: String = ""
    var deviceFingerprint: String = ""
    var deviceManufacturer: String = ""
    var deviceModel: String = ""
    // initDeviceInfo fills this with the MAC address string, not with a hardware serial.
    var serialNumber: String? = null

    // inicializar variables de dispositivo usando Globales.getDeviceInfo()
    fun initDeviceInfo(context: Context)
    {
        // Each call repeats the network interface scan; the fingerprint is taken straight from the
        // build constants.
        val deviceInfo = Globales.getDeviceInfo(context)

        this.deviceMAC = deviceInfo.macAddress
        this.deviceFingerprint = Build.FINGERPRINT
        this.deviceManufacturer = deviceInfo.manufacturer
        this.deviceModel = deviceInfo.model
        this.serialNumber = deviceInfo.macAddress

        Log.i(TAG, "LocalPOS: Device Info inicializado:")
        Log.i(TAG, "  - MAC: $deviceMAC")
        Log.i(TAG, "  - Fingerprint: $deviceFingerprint")
        Log.i(TAG, "  - Manufacturer: $deviceManufacturer")
        Log.i(TAG, "  - Model: $deviceModel")
    }

// guardado de impresoras
    fun guardarImpresoras(context: Context)
    {
        // save
        val filename = "impresoras.json"

        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        // The whole list is serialised and the file in private app storage is overwritten; a write
        // error is only logged, so the in-memory list stays unchanged and the file may be stale.
        val jsonString = gson.toJson(impresoras)

        try
        {
            val outputStreamWriter = OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE))

            outputStreamWriter.write(jsonString)
            outputStreamWriter.close()
        }
        catch (e: IOException)
        {
            Log.e("Exception", "File write failed: $e")
        }
    }
// cargado de impresoras
    fun cargarImpresoras(context: Context)
    {
        //load
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()

        var ret: String? = null

        try {
            // Until guardarImpresoras has run once the file does not exist, which lands in the
            // FileNotFoundException branch and keeps the current list.
            val inputStream: InputStream? = context.openFileInput("impresoras.json")

            if ( inputStream != null )
            {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)

                val stringBuilder = StringBuilder()

                while ( bufferedReader.readLine().also { ret = it } != null )
                {
                    // Each line is prefixed with a newline, so the text starts with a line break,
                    // which Gson skips as whitespace.
                    stringBuilder.append("\n").append(ret)
                }

                inputStream.close()
                val r = stringBuilder.toString()
                // An empty file leaves the current impresoras list as it is instead of replacing
                // it.
                if (r != "" )
                {
                    impresoras = gson.fromJson(r, ListaImpresoraConfig::class.java)
                }

            }
        }
        catch (e: FileNotFoundException)
        {
            Log.e("login activity", "File not found: $e")
        }
        catch (e: IOException)
        {
            Log.e("login activity", "Can not read file: $e")
        }
    }

    // Runs in GlobalScope, so it returns before any work happens and the coroutine is tied to no
    // lifecycle. It acts only when the list is empty: it adds a generic 58mm bluetooth printer
    // named Default at address BT, saves the list, and selects that printer by writing its id to
    // "printer" with "print" set to "normal". A non-empty list is left as is.
    fun obtenerImpresoraBluetoothPredeterminada(context: Context, BT: String, lineFeed: Boolean = false, imageQR: Boolean = false)
    {
        GlobalScope.launch()
        {
            val pref = PreferenceManager.getDefaultSharedPreferences(context)

            // creo una impresora
            if (impresoras.size == 0)
            {
                // agrego una impresora por defecto
                val impresora = ImpresoraConfig()

                impresora.id = UUID.randomUUID().toString()
                impresora.sBluetooth = BT
                impresora.sNombre = "Default"
                impresora.sPapel = "58mm"
                impresora.sConexion = "bluetooth"
                impresora.sTipo = "generica1"

                impresora.bUseImageQR = imageQR
                impresora.bOmitLineFeed = lineFeed

                impresoras.add(impresora)

                // The list is saved before the selection is recorded in preferences.
                guardarImpresoras(context)

                // selecciono una impresora
                val editor = pref.edit()

                editor.putString("printer", impresoras[0].id)
                editor.putString("print", "normal")

                editor.apply()
            }
        }
    }

    // ============================================
    // AUTO-DETECCION DE IMPRESORA POR DISPOSITIVO
    // ============================================

    // Genera un nombre unico para la impresora (nunca repite)
    fun generarNombreImpresora(): String
    {
        var nombreBase = "Impresora"
        var contador = 1

        // Returns the lowest "Impresora n", counting from 1, that is not already used; e.g. with
        // Impresora 1 and Impresora 3 present it yields Impresora 2. The name is not reserved, so
        // two calls before adding a printer return the same name.
        val nombresExistentes = impresoras.map { it.sNombre }

        while (nombresExistentes.contains("$nombreBase $contador"))
        {
            contador++
        }

        return "$nombreBase $contador"
    }

    // Auto-detecta la impresora segun el dispositivo donde corre la app
    // Si encuentra una configuracion conocida, crea la impresora y la selecciona
    fun autoDetectarImpresora(context: Context)
    {
        // Datos de configuracion de una impresora por dispositivo conocido
        data class HwPrinter(
            val nombre: String,
            val bt: String,
            val papel: String,
            val omitLF: Boolean,
            val imageQR: Boolean
        )

        // The manufacturer-plus-model string is checked against a fixed list: the case-insensitive
        // exact matches come first, then the substring ones, and the first hit wins.
        val modelo = "${Build.MANUFACTURER} ${Build.MODEL}"
        val pref = PreferenceManager.getDefaultSharedPreferences(context)

        // ==============================================
        // DETECCION POR DISPOSITIVO
        // Para agregar un nuevo dispositivo, copia este
        // bloque y cambia la condicion y los datos.
        // ==============================================

        // === ACTIVO: Sunmi V2 ===
        val printerDevice = if (modelo.equals("SUNMI V2", ignoreCase = true))
        {
            HwPrinter(
                nombre = "Sunmi V2",
                bt = "00:11:22:33:44:55",
                papel = "58mm",
                omitLF = true,
                imageQR = false
            )
        }
        // === ACTIVO: PTA0005-18 ===
        else if (modelo.equals("alps PTA0005-18", ignoreCase = true))
        {
            HwPrinter(
                nombre = "PTA0005",
                bt = "00:11:22:33:44:55",
                papel = "58mm",
                omitLF = true,
                imageQR = false
            )
        }
        // === ACTIVO: PDA-3G ===
        else if (modelo.equals("alps Android PDA-3G", ignoreCase = true))
        {
            HwPrinter(
                nombre = "PDA-3G",
                bt = "00:AA:11:BB:22:CC",
                papel = "58mm",
                omitLF = true,
                imageQR = true
            )
        }
        // === ACTIVO: Rongta AP12 ===
        else if (modelo.equals("Rongta AP12", ignoreCase = true))
        {
            HwPrinter(
                nombre = "Rongta AP12",
                bt = "00:AA:11:BB:22:CC",
                papel = "58mm",
                omitLF = false,
                imageQR = true
            )
        }
        // === ACTIVO: Topwise ===
        else if (modelo.contains("topwise", ignoreCase = true))
        {
            HwPrinter(
                nombre = "Topwise",
                bt = "00:AA:11:BB:22:CC",
                papel = "58mm",
                omitLF = true,
                imageQR = true
            )
        }
        // === ACTIVO: Kozen D1 ===
        else if (modelo.contains("Kozen D1", ignoreCase = true))
        {
            HwPrinter(
                nombre = "Kozen D1",
                bt = "11:22:33:44:55:66",
                papel = "80mm",
                omitLF = true,
                imageQR = true
            )
        }
        else
        {
            null
        }

        if (printerDevice != null)
        {
            // Dispositivo conocido encontrado

            // Crear la impresora si no existe una con esa direccion bluetooth
            val existingByAddr = impresoras.find { it.sBluetooth == printerDevice.bt }

            // Creation is keyed on the bluetooth address, so repeated calls never add a duplicate,
            // and an existing printer with the same address is reused even if its name differs.
            if (existingByAddr == null)
            {
                val impresora = ImpresoraConfig()

                impresora.id = UUID.randomUUID().toString()
                impresora.sNombre = printerDevice.nombre
                impresora.sBluetooth = printerDevice.bt
                impresora.sPapel = printerDevice.papel
                impresora.sConexion = "bluetooth"
                impresora.sTipo = "generica1"
                impresora.bOmitLineFeed = printerDevice.omitLF
                impresora.bUseImageQR = printerDevice.imageQR

                impresoras.add(impresora)

                guardarImpresoras(context)

                Log.i(TAG, "Auto-created printer: ${printerDevice.nombre}")
            }

            // Seleccionar la impresora SOLO si no tiene una ya seleccionada
            // (para no pisar las preferencias del usuario)
            val idImpresoraSeleccionada = pref.getString("printer", "") ?: ""

            // A stored id that no longer exists in the list counts as no selection.
            if (idImpresoraSeleccionada.isEmpty() || impresoras.none { it.id == idImpresoraSeleccionada })
            {
                if (impresoras.isNotEmpty())
                {
                    val nuevaSeleccionada = impresoras.find { it.sBluetooth == printerDevice.bt }
                    // The printer with the detected address is preferred, with the first printer
                    // in the list as fallback.
                    val idAUsar = nuevaSeleccionada?.id ?: impresoras[0].id

                    // apply() writes to disk asynchronously, while the in-memory preference values
                    // change at once.
                    pref.edit()
                        .putString("printer", idAUsar)
                        .putString("print", "normal")
                        .apply()

                    Log.i(TAG, "Auto-selected printer: $idAUsar")
                }
            }
        }
        else
        {
            // Verificacion para 3nstar Nustar65: config manual con LF y QR
            if ((Build.MANUFACTURER.equals("QUALCOMM", ignoreCase = true)) && (Build.MODEL.equals("M8", ignoreCase = true)))
            {
                // For one manufacturer and model pair that matches none of the entries above,
                // every generica1 printer is forced to omit line feeds and use image QR; the file
                // is saved only when some flag actually changed, so repeated runs write nothing.
                var fueModificado = false

                impresoras.forEach { impresora ->
                    if (impresora.sTipo == "generica1")
                    {
                        if (!impresora.bOmitLineFeed)
                        {
                            impresora.bOmitLineFeed = true
                            fueModificado = true
                        }

                        if (!impresora.bUseImageQR)
                        {
                            impresora.bUseImageQR = true
                            fueModificado = true
                        }
                    }
                }

                if (fueModificado)
                {
                    guardarImpresoras(context)
                    Log.i(TAG, "Adjusted printer config for 3nstar Nustar65")
                }
            }
        }
    }
}
