/*
 * Click action for one deposit entry: it first passes that deposit to onSelected, then closes the
 * dropdown by clearing the shared expanded flag.
 */
package com.rallenix.controlar.control

import androidx.compose.runtime.MutableState
import com.rallenix.controlar.inventario.data.DepositoInventario

internal class DepositoItemSelect(
    private val onSelected: (DepositoInventario) -> Unit,
    private val dep: DepositoInventario,
    private val expanded: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        onSelected(dep)
        expanded.value = false
    }
}
