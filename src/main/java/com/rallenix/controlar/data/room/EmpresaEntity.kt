/*
 * Room row of the empresa table; getEmpresa reads one row with LIMIT 1, and insertEmpresa replaces
 * any row sharing its id.
 */
package com.rallenix.controlar.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every column except id is nullable.
 */
@Entity(tableName = "empresa")
data class EmpresaEntity(
    @PrimaryKey val id: String,
    val srazonsocial: String?,
    val sdominio: String?,
    val ssimbolomoneda: String?,
    val icantidaddecimales: Int?,
    val icantidadlistasdeprecios: Int?,
    val scondicioniva: String?,
    val busarprecioneto: String?,
    val slogoweb: String?,
    val sencabezado1: String?,
    val sencabezado2: String?,
    val spie: String?,
    val snombrefantasia: String?
)
