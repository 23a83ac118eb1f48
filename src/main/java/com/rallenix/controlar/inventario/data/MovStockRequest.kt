/*
 * Holds one stock-movement record as a data class whose defaults fill most fields, with dates kept
 * as strings and yes/no flags as "T" or "F".
 */
package com.rallenix.controlar.inventario.data

/**
 * Callers must pass the ids, both depot numbers and all four dates, while idnumdoc and idref
 * default to null.
 */
data class MovStockRequest(
    val id: String,
    val idempresa: String,
    val idpv: Int = 1,
    val idnumdoc: Int? = null,
    val fmovimiento: String,
    val fcarga: String,
    val stipomovstock: String = "Inventario",
    val idtipomovstock: String,
    val baplicado: String = "T",
    val banulado: String = "F",
    val iddepdestino: Int,
    val iddeporigen: Int,
    val sobservacion: String = "Inventario fisico PDA",
    val idref: String? = null,
    val iestado: Int = 0,
    val fcreacion: String,
    val fmodificacion: String
)
