/*
 * Holds one immutable snapshot of the configuration screen's state: saved printers and print
 * options, scale barcode settings, the fields of the printer form, the Bluetooth and USB device
 * lists, and transient status. Every field has a default, so a no-argument constructor yields
 * empty lists and a form preset to its default values.
 */
package com.rallenix.controlar.configuracion

/**
 * As a data class it supports copy() with only the changed fields; values such as labelFormat,
 * balanzaDecimales and balanzaCodigoSuma are held as String, not numbers, and snackbar and
 * editando default to null.
 */
data class ConfigUiState(
    // ── Listas y selección ───────────────────────────────────────────────────
    val impresoras: List<ImpresoraConfig> = emptyList(),
    val printMode: String = "normal",
    val selectedPrinterId: String = "",
    val labelFormat: String = "1",
    val imprimirAlScannear: Boolean = false,
    val mostrarPrecioSinImpNac: Boolean = false,
    val preguntarImprimirEtiqueta: Boolean = false,

    // ── Balanza ──────────────────────────────────────────────────────────────
    val balanzaInicio: String = "",
    val balanzaContiene: String = "1",
    val balanzaFormato: String = "1",
    val balanzaCodigoSuma: String = "99998",
    val balanzaDecimales: String = "2",

    // ── Form de impresora ────────────────────────────────────────────────────
    val editando: ImpresoraConfig? = null,
    val nombre: String = "",
    val tipo: String = "generica1",
    val papel: String = "58mm",
    val conexion: String = "bluetooth",
    val wifiIp: String = "",
    val password: String = "",
    val useImageQR: Boolean = false,
    val omitLineFeed: Boolean = false,
    val bluetoothAddress: String = "",
    val usbDevice: String = "",

    // ── Dispositivos ─────────────────────────────────────────────────────────
    val pairedDevices: List<Pair<String, String>> = emptyList(),
    val discoveredDevices: List<Pair<String, String>> = emptyList(),
    val isScanning: Boolean = false,
    val usbDevices: List<Pair<String, String>> = emptyList(),

    // ── Estado general ───────────────────────────────────────────────────────
    val snackbar: String? = null,
    val isTesting: Boolean = false,
)
