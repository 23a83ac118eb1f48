package com.rallenix.controlar.cloud

/**
 * Cabecera de movimiento de stock tal como la devuelve el servidor; solo id es obligatorio.
 */
data class MovimientoHeaderResponse(
    val id: String,
    val idnumdoc: Int?,
    val fmovimiento: String?,
    val stipomovstock: String?,
    val iddeporigen: Int?,
    val iddepdestino: Int?,
    val sobservacion: String?,
    val baplicado: String?,
    val banulado: String?,
    val soperadorcreacion: String?,
    val iestado: Int?
)
