package com.rallenix.controlar.cloud

import com.rallenix.controlar.inventario.data.ProductoStock
import com.google.gson.reflect.TypeToken

/**
 * The element type is ProductoStock from inventario.data, not a Room entity.
 */
class StockTypeToken : TypeToken<List<ProductoStock>>()
