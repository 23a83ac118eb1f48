/*
 * Holds the header fields of a stock movement, including origin and destination deposit ids and
 * optional status values.
 */
package com.rallenix.controlar.control.data

data class MovimientoHeader(
    val id: String,
    val idnumdoc: Int?,
    val fmovimiento: String,
    val stipomovstock: String?,
    val iddeporigen: Int,
    val iddepdestino: Int,
    val sobservacion: String?,
    val baplicado: String?,
    val banulado: String?,
    val soperadorcreacion: String?,
    val iestado: Int?
)
