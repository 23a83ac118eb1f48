package com.rallenix.controlar.inventario

import com.google.gson.reflect.TypeToken

/**
 * Captures List<Map> so Gson yields maps; JSON numbers arrive as Double.
 * The subclass keeps the generic List<Map> type readable by Gson at runtime.
 */
internal class LoteNumberLinesType : TypeToken<List<Map<String, Any?>>>()
