package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.ItemControl

/**
 * Click handler that selects one fixed item in the view model.
 */
internal class ControlConteoItemSelectionAction(
    private val viewModel: ControlViewModel,
    private val item: ItemControl
) : () -> Unit {
    override fun invoke() {
        viewModel.seleccionarItem(item)
    }
}
