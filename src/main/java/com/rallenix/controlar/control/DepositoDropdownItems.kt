/*
 * Builds the entries of the deposit dropdown menu, one per deposit, each labelled by
 * DepositoItemText and striped with alternating backgrounds. A click runs DepositoItemSelect,
 * which reports the deposit through onSelected and closes the menu through the same expanded
 * state.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.ui.components.dropdownEven
import com.rallenix.controlar.ui.components.dropdownOdd

internal class DepositoDropdownItems(
    private val depositos: List<DepositoInventario>,
    private val onSelected: (DepositoInventario) -> Unit,
    private val expanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        depositos.forEachIndexed { i, dep ->
            DropdownMenuItem(
                text = { DepositoItemText(dep)() },
                onClick = remember(onSelected, dep) { DepositoItemSelect(onSelected, dep, expanded) },
                modifier = Modifier.background(if (i % 2 == 0) dropdownEven else dropdownOdd)
            )
        }
    }
}
