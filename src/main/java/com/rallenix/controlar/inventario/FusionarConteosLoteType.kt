package com.rallenix.controlar.inventario

import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps the generic List<Map> type readable by Gson at runtime.
 */
internal class FusionarConteosLoteType : TypeToken<List<Map<String, Any?>>>()
