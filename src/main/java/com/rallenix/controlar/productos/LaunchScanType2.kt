package com.rallenix.controlar.productos

internal class LaunchScanType2(
    private val launchScan: (type: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan of type 2; sibling classes pass 1, 3, 4, 5.
     */
    override fun invoke() {
        launchScan(2)
    }
}
