package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.EmpresaEntity
import com.google.gson.reflect.TypeToken

/**
 * Same element type as EmpresaTypeToken; both produce List<EmpresaEntity>.
 */
class EmpresaIncrementalTypeToken : TypeToken<List<EmpresaEntity>>()
