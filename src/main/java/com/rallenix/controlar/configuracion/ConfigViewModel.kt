/*
 * Backs the configuration screen: it keeps one ConfigUiState in a StateFlow, fills it from the
 * default SharedPreferences and the printer list held by LocalPOS, and writes each setting change
 * to both preferences and state. Scale barcode settings are saved and then re-applied through
 * Globales.cargarConfigBalanza. Printer profiles are edited as draft fields of the state after
 * startEditPrinter, and only savePrinter or deletePrinter change the shared list, persist it and
 * call reload. Bluetooth and USB device lists are collected into the state for the UI, and
 * testPrinter opens a port with the HPRT helper on an IO coroutine and reports the outcome as a
 * snackbar message.
 */
package com.rallenix.controlar.configuracion

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.hardware.usb.UsbManager
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.rallenix.controlar.Globales
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.getBitmapFromBarcode
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Factory passes the application Context, so this view model does not hold an Activity; the
 * Context serves preferences, system services and LocalPOS persistence.
 */
class ConfigViewModel(private val context: Context) : ViewModel() {

    /**
     * Every mutation goes through update, which swaps the whole immutable copy atomically, so
     * writes from the IO coroutine in testPrinter and from the UI thread do not overwrite each
     * other's fields.
     */
    private val _state = MutableStateFlow(ConfigUiState())
    val state: StateFlow<ConfigUiState> = _state.asStateFlow()
    /**
     * The impresoras list of this LocalPOS is changed in place by savePrinter and deletePrinter,
     * while the state only holds the snapshot made by reload.
     */
    private val localPOS = LocalPOS.getLocalPOS()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Maps a stored printer type key to its picker label, computed once at construction; for
     * example, with iTipo 3, no driver installed and esClover false, only generica1 remains.
     */
    val printerTypes: Map<String, String> = buildMap {
        put("generica1", "Generica 1")
        put("iposprinter", "POSPrinter")
        put("posprinterdriver", "POSPrinterDriver")
        put("fiscal", "Fiscal (Bixolon)")
        put("hasar2dagen", "Fiscal (Hasar)")
        put("ellix40f", "Fiscal (Sam4s)")
    }.let { base ->
        val mutable = base.toMutableMap()
        if (!Globales.esClover(context))
            mutable.remove("iposprinter")
        // Si POSPrinterDriver no está instalado, quitarlo de la lista
        if (!Globales.tienePOSPrinterDriver(context))
            mutable.remove("posprinterdriver")
        // El tipo de POS 3 no admite impresoras fiscales
        if (localPOS.iTipo == 3) {
            mutable.remove("fiscal")
            mutable.remove("hasar2dagen")
            mutable.remove("ellix40f")
        }
        mutable
    }

    /**
     * Fills the state at once so the first collected value reflects stored settings rather than
     * ConfigUiState defaults.
     */
    init { reload() }

    /**
     * Reloads profiles through LocalPOS, then copies a snapshot of the list and every stored
     * preference into the state; toList means later additions or removals on localPOS.impresoras
     * do not reach the emitted list until the next reload.
     */
    fun reload() {
        localPOS.cargarImpresoras(context)
        _state.update {
            it.copy(
                impresoras = localPOS.impresoras.toList(),
                printMode = prefs.getString("print", "normal") ?: "normal",
                selectedPrinterId = prefs.getString("printer", "") ?: "",
                labelFormat = prefs.getString("labelFormat", "1") ?: "1",
                imprimirAlScannear = prefs.getBoolean("imprimirAlScannear", false),
                mostrarPrecioSinImpNac = prefs.getBoolean("mostrarPrecioSinImpNac", false),
                preguntarImprimirEtiqueta = prefs.getBoolean("preguntarImprimirEtiqueta", false),
                balanzaInicio = prefs.getString("inicio_cod_barras", "20") ?: "",
                balanzaContiene = prefs.getString("codigo_contiene", "1") ?: "1",
                balanzaFormato = prefs.getString("codigo_formato", "1") ?: "1",
                balanzaCodigoSuma = prefs.getString("codigo_de_suma", "99998") ?: "99998",
                balanzaDecimales = prefs.getString("codigo_decimales", "2") ?: "2",
            )
        }
        // Re-applies the scale barcode settings after the preference values have been read.
        Globales.cargarConfigBalanza(context)
    }

    // --- Balanza setters ---

    private fun guardarBalanza(key: String, value: String) {
        // apply writes asynchronously, then the scale configuration is re-applied before the
        // caller updates the state.
        prefs.edit().putString(key, value).apply()
        Globales.cargarConfigBalanza(context)
    }

    fun setBalanzaInicio(v: String) {
        // Keeps digits only and at most two, so "2a05" becomes "20"; the trimmed value is both
        // saved and shown, so the field never holds characters that were not stored.
        val filtered = v.filter { it.isDigit() }
        val limited = filtered.take(2)
        guardarBalanza("inicio_cod_barras", limited)
        _state.update { it.copy(balanzaInicio = limited) }
    }
    /**
     * The contiene and formato values are stored exactly as given, without filtering.
     */
    fun setBalanzaContiene(v: String) {
        guardarBalanza("codigo_contiene", v)
        _state.update { it.copy(balanzaContiene = v) }
    }
    fun setBalanzaFormato(v: String) {
        guardarBalanza("codigo_formato", v)
        _state.update { it.copy(balanzaFormato = v) }
    }
    fun setBalanzaCodigoSuma(v: String) {
        // Solo numeros, maximo 6
        val filtered = v.filter { it.isDigit() }.take(6)
        // For example "12-3456789" becomes "123456"; an input with no digits stores an empty
        // string.
        guardarBalanza("codigo_de_suma", filtered)
        _state.update { it.copy(balanzaCodigoSuma = filtered) }
    }
    fun setBalanzaDecimales(v: String) {
        // Solo numeros, maximo 1
        val filtered = v.filter { it.isDigit() }.take(1)
        // Only the first digit is kept, so "23" stores "2".
        guardarBalanza("codigo_decimales", filtered)
        _state.update { it.copy(balanzaDecimales = filtered) }
    }

    // --- Print settings ---

    fun setPrintMode(mode: String) {
        prefs.edit().putString("print", mode).apply()
        _state.update { it.copy(printMode = mode) }
    }

    /**
     * Saves the default printer id first, then checks whether the label format still fits that
     * printer's paper.
     */
    fun setSelectedPrinter(id: String) {
        prefs.edit().putString("printer", id).apply()
        _state.update { it.copy(selectedPrinterId = id) }
        // Ajustar automaticamente el formato de etiqueta segun el papel de la impresora
        val impresora = localPOS.impresoras.firstOrNull { it.id == id }
        val is80mm = impresora?.sPapel == "80mm"
        val format = _state.value.labelFormat
        // Formats 1 and 2 belong to narrow paper and 3 and 4 to 80mm, paired 1 with 3 and 2 with
        // 4: an 80mm printer with format 2 switches to 4, a 58mm printer with format 3 switches to
        // 1. Any other format value is left as is.
        val needsChange = (is80mm && format in listOf("1", "2")) || (!is80mm && format in listOf("3", "4"))
        if (needsChange) {
            val newFormat = if (is80mm) { if (format == "2") "4" else "3" } else { if (format == "4") "2" else "1" }
            setLabelFormat(newFormat)
        }
    }

    fun setLabelFormat(format: String) {
        prefs.edit().putString("labelFormat", format).apply()
        _state.update { it.copy(labelFormat = format) }
    }

    /**
     * Falls back to 58mm when no profile matches the stored id, including when none is selected.
     */
    fun getSelectedPrinterPaperSize(): String {
        val impresora = localPOS.impresoras.firstOrNull { it.id == _state.value.selectedPrinterId }
        return impresora?.sPapel ?: "58mm"
    }

    fun setImprimirAlScannear(value: Boolean) {
        prefs.edit().putBoolean("imprimirAlScannear", value).apply()
        _state.update { it.copy(imprimirAlScannear = value) }
    }

    fun setMostrarPrecioSinImpNac(value: Boolean) {
        prefs.edit().putBoolean("mostrarPrecioSinImpNac", value).apply()
        _state.update { it.copy(mostrarPrecioSinImpNac = value) }
    }

    fun setPreguntarImprimirEtiqueta(value: Boolean) {
        prefs.edit().putBoolean("preguntarImprimirEtiqueta", value).apply()
        _state.update { it.copy(preguntarImprimirEtiqueta = value) }
    }

    // --- Printer profile ---

    fun startEditPrinter(id: String?) {
        // A null id, or an id that is no longer in the list, starts a new profile with defaults.
        val impresora = if (id != null) localPOS.impresoras.find { it.id == id } else null
        if (impresora != null) {
            _state.update {
                it.copy(
                    editando = impresora,
                    nombre = impresora.sNombre,
                    tipo = impresora.sTipo,
                    papel = impresora.sPapel,
                    conexion = impresora.sConexion,
                    wifiIp = impresora.sWIFI,
                    password = impresora.sClave,
                    useImageQR = impresora.bUseImageQR,
                    omitLineFeed = impresora.bOmitLineFeed,
                    bluetoothAddress = impresora.sBluetooth,
                    usbDevice = impresora.sUSB,
                )
            }
        } else {
            // editando stays null here, which makes savePrinter create a new ImpresoraConfig; the
            // suggested name comes from LocalPOS.
            _state.update {
                it.copy(
                    editando = null,
                    nombre = localPOS.generarNombreImpresora(),
                    tipo = "generica1",
                    papel = "58mm",
                    conexion = "bluetooth",
                    wifiIp = "",
                    password = "",
                    useImageQR = false,
                    omitLineFeed = false,
                    bluetoothAddress = "",
                    usbDevice = "",
                )
            }
        }
    }

    /**
     * These draft setters only change the state; nothing is persisted until savePrinter.
     */
    fun updateNombre(v: String) { _state.update { it.copy(nombre = v) } }
    fun updateTipo(v: String) { _state.update { it.copy(tipo = v) } }
    fun updatePapel(v: String) { _state.update { it.copy(papel = v) } }
    fun updateConexion(v: String) { _state.update { it.copy(conexion = v) } }
    fun updateWifiIp(v: String) { _state.update { it.copy(wifiIp = v) } }
    fun updatePassword(v: String) { _state.update { it.copy(password = v) } }
    fun updateUseImageQR(v: Boolean) { _state.update { it.copy(useImageQR = v) } }
    fun updateOmitLineFeed(v: Boolean) { _state.update { it.copy(omitLineFeed = v) } }
    fun setBluetoothAddress(v: String) { _state.update { it.copy(bluetoothAddress = v) } }
    fun setUsbDevice(v: String) { _state.update { it.copy(usbDevice = v) } }

    /**
     * Returns false without saving when the name is blank, after posting a snackbar; otherwise
     * persists, reloads and returns true.
     */
    fun savePrinter(): Boolean {
        val s = _state.value
        if (s.nombre.isBlank()) {
            _state.update { it.copy(snackbar = "Por favor ingrese el Nombre del perfil.") }
            return false
        }
        // When editing, the object taken from localPOS.impresoras is changed in place, so the list
        // already holds the new values before it is saved.
        val impresora = s.editando ?: ImpresoraConfig()
        impresora.sNombre = s.nombre
        impresora.sTipo = s.tipo
        impresora.sPapel = s.papel
        impresora.sWIFI = s.wifiIp
        impresora.sClave = s.password
        impresora.sBluetooth = s.bluetoothAddress
        impresora.sUSB = s.usbDevice

        // Configuración específica por tipo de impresora
        if (s.tipo == "generica1") {
            impresora.bUseImageQR = s.useImageQR
            impresora.bOmitLineFeed = s.omitLineFeed
        } else {
            impresora.bUseImageQR = false
            impresora.bOmitLineFeed = false
        }

        // Fiscal printers: connection mode is derived from type
        impresora.sConexion = when (s.tipo) {
            "fiscal" -> "bluetooth"
            "hasar2dagen", "ellix40f" -> "wifi"
            else -> s.conexion
        }

        // Only a profile with an empty id gets a random UUID and is appended, so editing an
        // existing one never duplicates it.
        if (impresora.id.isEmpty()) {
            impresora.id = UUID.randomUUID().toString()
            localPOS.impresoras.add(impresora)
        }
        // Persists the whole list, new and edited profiles alike.
        localPOS.guardarImpresoras(context)
        // When no default printer is stored yet, the first profile in the list becomes the default
        // with print mode normal; for instance the first profile ever saved becomes the default.
        if (prefs.getString("printer", "").isNullOrEmpty()) {
            prefs.edit().putString("printer", localPOS.impresoras[0].id)
                .putString("print", "normal").apply()
        }
        // reload re-reads profiles from storage and refreshes the list and settings in the state.
        reload()
        return true
    }

    fun deletePrinter(): Boolean {
        // Returns false when no existing profile is being edited.
        val id = _state.value.editando?.id ?: return false
        localPOS.impresoras.removeAll { it.id == id }
        localPOS.guardarImpresoras(context)
        // Clears the default printer preference if the deleted profile was it, so no id pointing
        // to a removed profile remains.
        if (prefs.getString("printer", "") == id) {
            prefs.edit().putString("printer", "").apply()
        }
        reload()
        return true
    }

    // --- Bluetooth discovery ---

    fun loadPairedDevices() {
        // Returns without changes when the device has no Bluetooth adapter.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        try {
            // Pairs of display name and address; a missing Bluetooth permission throws
            // SecurityException, which becomes a snackbar instead of a crash.
            val devices = adapter.bondedDevices?.map { d ->
                Pair(d.name ?: "Desconocido", d.address)
            } ?: emptyList()
            _state.update { it.copy(pairedDevices = devices) }
        } catch (e: SecurityException) {
            _state.update { it.copy(snackbar = "Permiso de Bluetooth requerido") }
        }
    }

    /**
     * Called for each discovery result; duplicates are detected by address, so a device reported
     * twice keeps its first name.
     */
    fun addDiscoveredDevice(name: String, address: String) {
        _state.update {
            val exists = it.discoveredDevices.any { d -> d.second == address }
            if (exists) it
            else it.copy(discoveredDevices = it.discoveredDevices + Pair(name, address))
        }
    }

    fun setScanning(scanning: Boolean) { _state.update { it.copy(isScanning = scanning) } }

    fun clearDiscoveredDevices() {
        _state.update { it.copy(discoveredDevices = emptyList()) }
    }

    // --- USB ---

    fun loadUsbDevices() {
        // Each entry pairs a label with the deviceList key; the key is what gets stored as
        // usbDevice and looked up again in testPrinter, and the product name is shown when
        // present.
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val devices = usbManager.deviceList.map { (key, dev) ->
            Pair(dev.productName ?: key, key)
        }
        _state.update { it.copy(usbDevices = devices) }
    }

    // --- Test printer ---

    fun testPrinter() {
        // The state is captured before the coroutine starts, so edits made while the test runs do
        // not affect it.
        val s = _state.value
        _state.update { it.copy(isTesting = true) }
        // Port I/O runs on Dispatchers.IO; viewModelScope cancels the job when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val mensaje = testPrinterInternal(s)
                _state.update { it.copy(isTesting = false, snackbar = mensaje) }
            } catch (e: Exception) {
                // Any exception, including the connection failure and the missing driver thrown by
                // testPrinterInternal, ends as an error snackbar and resets isTesting.
                Log.e("ConfigVM", "Test printer error: ${e.message}", e)
                _state.update { it.copy(isTesting = false, snackbar = "Error: ${e.message}") }
            }
        }
    }

    /**
     * Returns the message for the user: success, or the POSPrinterDriver notice when nothing was
     * printed. A failure throws.
     */
    private fun testPrinterInternal(s: ConfigUiState): String {
        // Same type-to-connection mapping as savePrinter, so fiscal types are tested over the
        // connection they are saved with.
        val connMode = when (s.tipo) {
            "fiscal" -> "bluetooth"
            "hasar2dagen", "ellix40f" -> "wifi"
            else -> s.conexion
        }
        // Character columns for the separator lines: 46 for 80mm paper, 32 otherwise.
        val width = if (s.papel == "80mm") 46 else 32

        when (s.tipo) {
            // POSPrinterDriver no se prueba desde aquí, solo se avisa
            "posprinterdriver" -> {
                // posprinterdriver returns before any port is opened; it throws only when the
                // driver is not installed.
                if (!Globales.tienePOSPrinterDriver(context)) {
                    throw Exception("Por favor instale POSPrinterDriver (com.fidelier.posprinterdriver).")
                }
                return "POSPrinterDriver requiere intent, no soportado en test."
            }
            else -> {}
        }

        // Usar HPRT SDK para impresoras térmicas
        HPRTAndroidSDK.HPRTPrinterHelper(context, "TP808")
        // A PortOpen result of 0 counts as connected; an unknown connection mode, or a USB key
        // absent from deviceList, counts as not connected.
        val isConnected = when (connMode) {
            "usb" -> {
                val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                val device = usbManager.deviceList[s.usbDevice]
                if (device != null) {
                    val ret = HPRTAndroidSDK.HPRTPrinterHelper.PortOpen(device)
                    ret == 0
                } else false
            }
            "wifi" -> {
                // Network printers are reached at the given IP on port 9100.
                val ret = HPRTAndroidSDK.HPRTPrinterHelper.PortOpen("WiFi,${s.wifiIp},9100")
                ret == 0
            }
            "bluetooth" -> {
                val ret = HPRTAndroidSDK.HPRTPrinterHelper.PortOpen("Bluetooth,${s.bluetoothAddress}")
                ret == 0
            }
            else -> false
        }

        if (isConnected) {
            // The finally block closes the port even when a print call throws; errors from
            // PortClose are swallowed so they do not replace the original exception.
            try {
                HPRTAndroidSDK.HPRTPrinterHelper.SetTextLineSpace(1)
                HPRTAndroidSDK.HPRTPrinterHelper.PrintText("${Globales.repetirCaracter('-', width)}\n", 0, 0, 0)
                HPRTAndroidSDK.HPRTPrinterHelper.PrintText("POSBerry\n", 0, 0, 0)
                HPRTAndroidSDK.HPRTPrinterHelper.PrintText("${Globales.repetirCaracter('-', width)}\n", 0, 0, 0)
                // The bitmap sample is printed only over Bluetooth; other connections print just
                // the text header.
                if (connMode == "bluetooth") {
                    // Imprimir ticket como bitmap: nombre, producto + precio, código de barras debajo
                    val bmpWidth = 300
                    val bmpHeight = 210
                    // The 300 by 210 pixel canvas holds a header at baseline 30, a black band from
                    // y 32 to 70 with white text, the price at baseline 110 and the barcode drawn
                    // from y 110.
                    val bitmap = android.graphics.Bitmap.createBitmap(bmpWidth, bmpHeight, android.graphics.Bitmap.Config.ARGB_8888)
                    val canvas = android.graphics.Canvas(bitmap)
                    val paint = android.graphics.Paint()
                    paint.color = android.graphics.Color.WHITE
                    canvas.drawRect(android.graphics.Rect(0, 0, bmpWidth + 100, bmpHeight + 10), paint)
                    paint.color = android.graphics.Color.BLACK
                    paint.textSize = 30f
                    paint.textAlign = android.graphics.Paint.Align.LEFT
                    canvas.drawText("POSBerry", 0f, 30f, paint)
                    paint.color = android.graphics.Color.BLACK
                    canvas.drawRect(android.graphics.Rect(0, 32, bmpWidth + 100, 70), paint)
                    paint.textSize = 35f
                    paint.color = android.graphics.Color.WHITE
                    canvas.drawText("Point Of Sale", 0f, 67f, paint)
                    paint.textSize = 40f
                    paint.color = android.graphics.Color.BLACK
                    canvas.drawText("$300", 0f, 110f, paint)
                    // Código de barras debajo del precio
                    val barcodeBitmap = getBitmapFromBarcode("1234567890128")
                    // If no barcode bitmap is produced, the ticket bitmap is printed without it.
                    if (barcodeBitmap != null) {
                        canvas.drawBitmap(barcodeBitmap, 0f, 110f, paint)
                    }
                    HPRTAndroidSDK.HPRTPrinterHelper.PrintBitmap(bitmap, 1, 0, 0)
                }
                // Three blank lines advance the paper before the cut.
                HPRTAndroidSDK.HPRTPrinterHelper.PrintText("     \n", 0, 0, 0)
                HPRTAndroidSDK.HPRTPrinterHelper.PrintText("     \n", 0, 0, 0)
                HPRTAndroidSDK.HPRTPrinterHelper.PrintText("     \n", 0, 0, 0)
                HPRTAndroidSDK.HPRTPrinterHelper.CutPaper(1)
            } finally {
                try { HPRTAndroidSDK.HPRTPrinterHelper.PortClose() } catch (_: Exception) {}
            }
        } else {
            // A failed connection throws, so testPrinter reports it as an error message.
            throw Exception("No se pudo conectar a la impresora ($connMode)")
        }
        return "Impresora conectada correctamente"
    }

    /**
     * Resets the message so the same text is not shown again from the state.
     */
    fun clearSnackbar() { _state.update { it.copy(snackbar = null) } }

    /**
     * Builds a ConfigViewModel with the application Context whatever modelClass is requested, so
     * it only suits this view model.
     */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ConfigViewModel(context.applicationContext) as T
    }
}
