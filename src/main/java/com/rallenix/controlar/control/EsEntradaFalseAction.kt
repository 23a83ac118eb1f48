package com.rallenix.controlar.control

/**
 * EsEntradaFalseAction - Acción para establecer esEntrada = false en el filtro.
 */
internal class EsEntradaFalseAction(
    private val viewModel: ControlViewModel
) : () -> Unit {
    override fun invoke() {
        // Fixed false. EsEntradaTrueAction sets the opposite value.
        viewModel.setEsEntrada(false)
    }
}
