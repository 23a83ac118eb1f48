package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.DepositoEntity
import com.google.gson.reflect.TypeToken

/**
 * Same element type as DepositosTypeToken; both produce List<DepositoEntity>.
 */
class DepositosIncrementalTypeToken : TypeToken<List<DepositoEntity>>()
