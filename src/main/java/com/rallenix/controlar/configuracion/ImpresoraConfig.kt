/*
 * Holds one record as mutable fields: ten strings and two Boolean flags that start false.
 */
package com.rallenix.controlar.configuracion

class ImpresoraConfig {
    var sNombre = ""
    var sPapel = ""
    var sConexion = ""
    var sClave = ""
    var sTipo = ""
    var sUSB = ""
    var sBluetooth = ""
    var sWIFI = ""
    var sClover    = ""
    var id    = ""
    var bUseImageQR: Boolean = false
    var bOmitLineFeed: Boolean = false
}
