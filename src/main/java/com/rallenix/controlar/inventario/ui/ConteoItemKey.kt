/*
 * Keys a counted entry by idProducto and idDeposito joined with an underscore, and ignores the
 * index; "A1" and 3 give "A1_3".
 */
package com.rallenix.controlar.inventario.ui

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity

internal object ConteoItemKey : (Int, ConteoInventarioEntity) -> Any {
    override fun invoke(index: Int, conteo: ConteoInventarioEntity): Any = "${conteo.idProducto}_${conteo.idDeposito}"
}
