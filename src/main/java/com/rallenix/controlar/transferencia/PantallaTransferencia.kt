/*
 * Lists the four screen states: CARGANDO, SELECCION, CARGA and NAVEGADO.
 */
package com.rallenix.controlar.transferencia

enum class PantallaTransferencia {
    CARGANDO,
    SELECCION,
    CARGA,
    NAVEGADO
}
