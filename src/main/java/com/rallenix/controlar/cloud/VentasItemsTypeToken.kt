package com.rallenix.controlar.cloud

import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<VentaItemResponse> for Gson to use at runtime.
 */
class VentasItemsTypeToken : TypeToken<List<VentaItemResponse>>()
