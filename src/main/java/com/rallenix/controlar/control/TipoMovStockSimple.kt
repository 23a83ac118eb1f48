/*
 * Holds only an id and a nombre, both strings.
 */
package com.rallenix.controlar.control

data class TipoMovStockSimple(val id: String, val nombre: String)
