package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.EmpresaEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<EmpresaEntity> so Gson can read a JSON array.
 */
class EmpresaTypeToken : TypeToken<List<EmpresaEntity>>()
