package com.rallenix.controlar.transferencia.ui

/** Selector de depósito abierto en la pantalla de selección. */
enum class Selector { ORIGEN, DESTINO }
