package com.rallenix.controlar.control

/**
 * TipoMovStockHandler - Handler para selección de tipo de movimiento en el panel de filtros.
 */
internal class TipoMovStockHandler(
    private val viewModel: ControlViewModel
) : (TipoMovStockSimple?) -> Unit {
    override fun invoke(tipo: TipoMovStockSimple?) {
        // Null is forwarded unchanged, because the parameter type allows no selection.
        viewModel.setTipoMovStock(tipo)
    }
}
