package com.rallenix.controlar.cloud

import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<MovimientoItemResponse> for Gson to use at runtime.
 */
class MovimientoItemsTypeToken : TypeToken<List<MovimientoItemResponse>>()
