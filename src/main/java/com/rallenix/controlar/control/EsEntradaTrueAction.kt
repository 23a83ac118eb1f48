package com.rallenix.controlar.control

/**
 * EsEntradaTrueAction - Acción para establecer esEntrada = true en el filtro.
 */
internal class EsEntradaTrueAction(
    private val viewModel: ControlViewModel
) : () -> Unit {
    override fun invoke() {
        // Fixed true. EsEntradaFalseAction sets the opposite value.
        viewModel.setEsEntrada(true)
    }
}
