/*
 * Defines the string route names for the main configuration screen, printer editing, and the
 * Bluetooth and USB device lists.
 */
package com.rallenix.controlar.configuracion

object ConfigRoutes {
    const val MAIN = "configuracion"
    const val EDIT_PRINTER = "editar_impresora"
    const val BLUETOOTH = "bluetooth_devices"
    const val USB_DEVICES = "usb_devices"
}
