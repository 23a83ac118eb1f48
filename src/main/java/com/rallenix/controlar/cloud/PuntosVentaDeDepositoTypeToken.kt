package com.rallenix.controlar.cloud

import com.google.gson.reflect.TypeToken

/**
 * Each element is one depot/point-of-sale pair as DepositoXPtoVtaResponse.
 */
class PuntosVentaDeDepositoTypeToken : TypeToken<List<DepositoXPtoVtaResponse>>()
