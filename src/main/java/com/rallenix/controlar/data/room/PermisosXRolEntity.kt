package com.rallenix.controlar.data.room

/**
 * Only id is required; every other field is a nullable String.
 */
data class PermisosXRolEntity(
    val id: String,
    val idempresa: String?,
    val idrol: String?,
    val spermiso: String?,
    val bpermitido: String?,
    val idtabla: String?,
    val bpuedeeditar: String?,
    val bpuedeagregar: String?,
    val bpuedeeliminar: String?,
)
