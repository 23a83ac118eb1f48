package com.rallenix.controlar.control

/**
 * Zero-argument callback that calls toggleFiltrarPendientes on the view model.
 */
internal class TogglePendientesAction(private val viewModel: ControlViewModel) : Function0<Unit> {
    override fun invoke() {
        this.viewModel.toggleFiltrarPendientes()
    }
}
