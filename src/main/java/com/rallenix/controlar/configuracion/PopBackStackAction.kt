/*
 * A callback object that pops the top destination off the given navigation controller.
 */
package com.rallenix.controlar.configuracion

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
