package com.rallenix.controlar.cloud

import com.google.gson.reflect.TypeToken

/**
 * Same element type as MovimientosTypeToken: List<MovimientoHeaderResponse>.
 */
class UltimoNumDocMovStockTypeToken : TypeToken<List<MovimientoHeaderResponse>>()
