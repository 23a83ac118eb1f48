/*
 * Item record carrying its document date; only rcantidad cannot be null.
 */
package com.rallenix.controlar.cloud

data class VentaItemConFecha(
    val id: String?,
    val idproducto: String?,
    val rcantidad: Double,
    val scomentario: String?,
    val fdocumento: String?,
    val iaplicstock: Int?
)
