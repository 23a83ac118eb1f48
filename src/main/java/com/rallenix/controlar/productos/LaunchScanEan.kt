package com.rallenix.controlar.productos

internal class LaunchScanEan(
    private val launchScan: (target: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan into the ean field (target 1); sibling classes fill ean2 through ean5.
     */
    override fun invoke() {
        launchScan(1)
    }
}
