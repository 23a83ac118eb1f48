package com.rallenix.controlar.productos

internal class LaunchScanEan3(
    private val launchScan: (target: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan into the ean3 field (target 3); sibling classes fill the other barcode fields.
     */
    override fun invoke() {
        launchScan(3)
    }
}
