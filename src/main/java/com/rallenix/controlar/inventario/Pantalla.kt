/*
 * Lists the six screen states of the inventory flow.
 */
package com.rallenix.controlar.inventario

enum class Pantalla {
    CARGANDO,
    SELECCION_DEPOSITO,
    PUNTOS_VENTA,
    CONTEO,
    RESUMEN,
    NAVEGADO
}
