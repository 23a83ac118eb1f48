/*
 * Header record whose five fields, including banulado and iaplicstock, are all nullable.
 */
package com.rallenix.controlar.cloud

data class VentaResponse(
    val id: String?,
    val iddeposito: Int?,
    val fdocumento: String?,
    val banulado: String?,
    val iaplicstock: Int?
)
