/*
 * Turns a count into text of product name, "=" and physical count.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity

internal val productoConteoFormatter = { conteo: ConteoInventarioEntity ->
    "${conteo.sProducto}=${conteo.conteoFisico}"
}
