package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.FamiliaEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<FamiliaEntity>; plain List would lose the type at runtime.
 */
class FamiliasTypeToken : TypeToken<List<FamiliaEntity>>()
