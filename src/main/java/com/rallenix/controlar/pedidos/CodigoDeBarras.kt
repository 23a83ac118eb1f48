package com.rallenix.controlar.pedidos

/**
 * Código leído, tal como lo completa Globales.ParserCodigoDeBarras: para una etiqueta de balanza
 * sCodigo es el PLU y se informa la cantidad o el precio.
 */
class CodigoDeBarras {
    var sCodBarra = ""
    var sCodigo = ""
    var bEsBalanza = false
    var bEsCodigoDeSuma = false
    var rCantidad = 0.0
    var rPrecio = 0.0
}
