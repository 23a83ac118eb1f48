package com.rallenix.controlar.productos

internal class LaunchScanEan2(
    private val launchScan: (target: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan into the ean2 field (target 2); sibling classes fill the other barcode fields.
     */
    override fun invoke() {
        launchScan(2)
    }
}
