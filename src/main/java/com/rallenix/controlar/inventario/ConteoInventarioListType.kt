/*
 * Gson type token that lets JSON be read back as a list of ConteoInventarioEntity.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.google.gson.reflect.TypeToken

internal class ConteoInventarioListType : TypeToken<List<ConteoInventarioEntity>>()
