/*
 * Renders one deposit dropdown entry as a text label that shows the deposit's sDescripcion.
 */
package com.rallenix.controlar.control

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.rallenix.controlar.inventario.data.DepositoInventario

internal class DepositoItemText(private val dep: DepositoInventario) : @Composable () -> Unit {
    @Composable
    override fun invoke() = run {
        Text(text = dep.sDescripcion)
    }
}
