package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.TipoMovStockEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<TipoMovStockEntity> for Gson to use at runtime.
 */
class TiposMovStockTypeToken : TypeToken<List<TipoMovStockEntity>>()
