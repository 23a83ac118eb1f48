/*
 * Item row tied to an idventa; every field is nullable.
 */
package com.rallenix.controlar.cloud

data class VentaItemResponse(
    val id: String?,
    val idventa: String?,
    val idproducto: String?,
    val rcantidad: Double?,
    val scomentario: String?
)
