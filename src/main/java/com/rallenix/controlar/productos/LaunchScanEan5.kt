package com.rallenix.controlar.productos

internal class LaunchScanEan5(
    private val launchScan: (target: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan into the ean5 field (target 5); sibling classes fill ean through ean4.
     */
    override fun invoke() {
        launchScan(5)
    }
}
