package com.rallenix.controlar.productos

internal class LaunchScanType3(
    private val launchScan: (type: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan of type 3; sibling classes pass 1, 2, 4, 5.
     */
    override fun invoke() {
        launchScan(3)
    }
}
