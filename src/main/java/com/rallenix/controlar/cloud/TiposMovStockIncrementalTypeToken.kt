package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.TipoMovStockEntity
import com.google.gson.reflect.TypeToken

/**
 * Same element type as TiposMovStockTypeToken; both produce List<TipoMovStockEntity>.
 */
class TiposMovStockIncrementalTypeToken : TypeToken<List<TipoMovStockEntity>>()
