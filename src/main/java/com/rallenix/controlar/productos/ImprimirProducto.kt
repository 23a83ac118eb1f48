/*
 * Hands one product to the view model's print service.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.data.room.ProductoEntity

internal fun ProductosViewModel.imprimirProducto(producto: ProductoEntity) = printService.printProducto(producto)
