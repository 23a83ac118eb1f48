/*
 * A callback that stores a chosen Bluetooth address in the view model, then pops the back stack to
 * return to the previous screen.
 */
package com.rallenix.controlar.configuracion

import androidx.navigation.NavHostController

internal class SetBluetoothAddressAction(
    private val vm: ConfigViewModel,
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(address: String) {
        vm.setBluetoothAddress(address)
        navController.popBackStack()
    }
}
