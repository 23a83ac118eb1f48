/*
 * Holds one iddeposito/idpv row with bactivo and deletedon, every field nullable.
 */
package com.rallenix.controlar.cloud

data class DepositoXPtoVtaResponse(
    val iddeposito: Int?,
    val idpv: Int?,
    val bactivo: String?,
    val deletedon: String?
)
