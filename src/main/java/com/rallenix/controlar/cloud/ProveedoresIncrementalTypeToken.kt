package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.ProveedorEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<ProveedorEntity>; only this token exists for that type.
 */
class ProveedoresIncrementalTypeToken : TypeToken<List<ProveedorEntity>>()
