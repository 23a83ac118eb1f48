/*
 * Pairs a payload of any type with a nullable string, ultimaModificacionDml.
 */
package com.rallenix.controlar.cloud

data class SyncResponse<T>(
    val data: T,
    val ultimaModificacionDml: String?,
)
