package com.rallenix.controlar.productos

internal class LaunchScanType1(
    private val launchScan: (type: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan of type 1; sibling classes pass 2 through 5.
     */
    override fun invoke() {
        launchScan(1)
    }
}
