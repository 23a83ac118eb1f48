/*
 * Adapts a per-item key function into an index-based lookup over a list.
 */
package com.rallenix.controlar.configuracion

internal class UsbDevicesItemKey(
    val key: (usbDevices: Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
