/*
 * Reports a send's numeroDocumento, idPuntoVenta and totalEnviados, with fallidos empty by
 * default.
 */
package com.rallenix.controlar.transferencia

data class EnvioTransferenciaResult(
    val numeroDocumento: Int,
    val idPuntoVenta: Int,
    val totalEnviados: Int,
    val fallidos: List<String> = emptyList()
)
