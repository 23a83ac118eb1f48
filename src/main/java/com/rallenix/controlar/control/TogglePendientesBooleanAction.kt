package com.rallenix.controlar.control

/**
 * Boolean callback that ignores its argument, so every call toggles through
 * toggleFiltrarPendientes.
 */
internal class TogglePendientesBooleanAction(private val viewModel: ControlViewModel) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        this.viewModel.toggleFiltrarPendientes()
    }
}
