package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.DepositoEntity
import com.google.gson.reflect.TypeToken

/**
 * The named subclass keeps List<DepositoEntity> in its superclass, so Gson sees the element type.
 */
class DepositosTypeToken : TypeToken<List<DepositoEntity>>()
