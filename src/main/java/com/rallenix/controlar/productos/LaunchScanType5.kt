package com.rallenix.controlar.productos

internal class LaunchScanType5(
    private val launchScan: (type: Int) -> Unit
) : () -> Unit {

    /**
     * Requests a scan of type 5; sibling classes pass 1 through 4.
     */
    override fun invoke() {
        launchScan(5)
    }
}
