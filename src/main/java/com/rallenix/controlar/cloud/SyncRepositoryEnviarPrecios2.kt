package com.rallenix.controlar.cloud

import android.util.Log

/**
 * Nothing local changes and nothing is retried here. Callers get the api result unchanged.
 */
internal suspend fun SyncRepository.enviarPreciosSuspend(items: List<PrecioUpdate>): Result<Boolean> {
    Log.i("ControlAr_", "SyncRepository.enviarPrecios: enviando ${items.size} items")
    val result = api.enviarPrecios(items)
    if (result.isSuccess) {
        Log.i("ControlAr_", "SyncRepository.enviarPrecios: OK")
    } else {
        Log.e("ControlAr_", "SyncRepository.enviarPrecios: fallo — ${result.exceptionOrNull()?.message}")
    }
    return result
}
