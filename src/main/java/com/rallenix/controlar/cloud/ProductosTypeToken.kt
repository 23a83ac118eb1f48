package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.ProductoEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<ProductoEntity> for Gson to use at runtime.
 */
class ProductosTypeToken : TypeToken<List<ProductoEntity>>()
