/*
 * Gson type token for reading lot lines as mutable lists of mutable maps.
 */
package com.rallenix.controlar.inventario

import com.google.gson.reflect.TypeToken

internal class MutableLoteNumberLinesType : TypeToken<MutableList<MutableMap<String, Any?>>>()
