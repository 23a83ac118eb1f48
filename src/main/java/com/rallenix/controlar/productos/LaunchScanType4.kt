package com.rallenix.controlar.productos

internal class LaunchScanType4(
    private val launchScan: (type: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan of type 4; sibling classes pass 1, 2, 3, 5.
     */
    override fun invoke() {
        launchScan(4)
    }
}
