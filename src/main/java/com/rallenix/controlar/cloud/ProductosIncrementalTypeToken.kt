package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.ProductoEntity
import com.google.gson.reflect.TypeToken

/**
 * Same element type as ProductosTypeToken; both produce List<ProductoEntity>.
 */
class ProductosIncrementalTypeToken : TypeToken<List<ProductoEntity>>()
