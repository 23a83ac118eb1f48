package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.FamiliaEntity
import com.google.gson.reflect.TypeToken

/**
 * Same element type as FamiliasTypeToken; both produce List<FamiliaEntity>.
 */
class FamiliasIncrementalTypeToken : TypeToken<List<FamiliaEntity>>()
