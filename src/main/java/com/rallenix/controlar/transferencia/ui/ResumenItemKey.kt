package com.rallenix.controlar.transferencia.ui

import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

/** Clave estable por ítem (producto + depósito origen). */
internal val ResumenItemKey: (Int, TransferenciaItemEntity) -> Any = { _, it ->
    "${it.idProducto}_${it.idDepOrigen}"
}
