package com.rallenix.controlar.cloud

import com.google.gson.reflect.TypeToken

/**
 * Same element type as UltimoNumDocMovStockTypeToken: List<MovimientoHeaderResponse>.
 */
class MovimientosTypeToken : TypeToken<List<MovimientoHeaderResponse>>()
