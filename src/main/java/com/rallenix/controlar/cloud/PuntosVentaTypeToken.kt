package com.rallenix.controlar.cloud

import com.rallenix.controlar.inventario.data.PuntoVenta
import com.google.gson.reflect.TypeToken

/**
 * The element type is PuntoVenta from inventario.data, not a Room entity.
 */
class PuntosVentaTypeToken : TypeToken<List<PuntoVenta>>()
