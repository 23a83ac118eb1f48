package com.rallenix.controlar.cloud

import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<VentaResponse>; VentasItemsTypeToken covers the line items.
 */
class VentasTypeToken : TypeToken<List<VentaResponse>>()
