package com.rallenix.controlar.inventario

import com.google.gson.reflect.TypeToken

/**
 * Captures List<Map> so Gson yields maps; JSON numbers arrive as Double.
 */
internal class GuardarConteoConLotesType : TypeToken<List<Map<String, Any?>>>()
