/*
 * Three enum constants with no fields; their ordinals run 0 to 2.
 */
package com.rallenix.controlar.control

enum class ControlPantalla { FILTROS, MOVIMIENTOS, CONTROL }
