package com.rallenix.controlar.inventario

/**
 * Resultado del envío de inventario.
 */
data class EnvioResult(
    val totalEnviados: Int,
    val totalConDiferencia: Int,
    val fallidos: List<String> = emptyList(),
    val envioSAPExitoso: Boolean? = null,
    val errorSAP: String? = null,
    val ajusteVentas: AjusteVentasResumen? = null,
)
