/*
 * Maps cloud movement responses to domain models, defaulting some nullable fields.
 */
package com.rallenix.controlar.control.data

import com.rallenix.controlar.cloud.MovimientoHeaderResponse
import com.rallenix.controlar.cloud.MovimientoItemResponse

/**
 * A null fmovimiento becomes an empty string, and a null iddeporigen or iddepdestino becomes 0.
 * Other fields are copied as they are.
 */
fun MovimientoHeaderResponse.toDomain(): MovimientoHeader = MovimientoHeader(
    id = id,
    idnumdoc = idnumdoc,
    fmovimiento = fmovimiento ?: "",
    stipomovstock = stipomovstock,
    iddeporigen = iddeporigen ?: 0,
    iddepdestino = iddepdestino ?: 0,
    sobservacion = sobservacion,
    baplicado = baplicado,
    banulado = banulado,
    soperadorcreacion = soperadorcreacion,
    iestado = iestado
)

/**
 * Null idmovstock and idproducto become empty strings, a null iddeposito becomes 0 and a null
 * rcantidad becomes 0.0. rcantidadorig is kept as given.
 */
fun MovimientoItemResponse.toDomain(): MovimientoItem = MovimientoItem(
    id = id,
    idmovstock = idmovstock ?: "",
    iddeposito = iddeposito ?: 0,
    idproducto = idproducto ?: "",
    rcantidad = rcantidad ?: 0.0,
    rcantidadorig = rcantidadorig,
    isumaresta = isumaresta,
    scomentario = scomentario
)
