package com.rallenix.controlar.productos

internal class LaunchScanEan4(
    private val launchScan: (target: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan into the ean4 field (target 4); sibling classes fill the other barcode fields.
     */
    override fun invoke() {
        launchScan(4)
    }
}
