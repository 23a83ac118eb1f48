package com.rallenix.controlar.configuracion

/**
 * Removal and lookup use ImpresoraConfig equality, which is reference identity because that class
 * does not override equals.
 */
class ListaImpresoraConfig : ArrayList<ImpresoraConfig>()
