package com.rallenix.controlar.control

/**
 * BuscarMovimientosAction - Acción para buscar movimientos con los filtros actuales.
 */
internal class BuscarMovimientosAction(
    private val viewModel: ControlViewModel
) : () -> Unit {
    override fun invoke() {
        // The search runs only on this explicit action. The filter setters shown never start it.
        viewModel.buscarMovimientos()
    }
}
