/*
 * A zero-argument callback that calls vm.testPrinter each time it is invoked.
 */
package com.rallenix.controlar.configuracion

internal class EditarImpresoraTestPrinter(private val vm: ConfigViewModel) : () -> Unit {
    override fun invoke() = vm.testPrinter()
}
