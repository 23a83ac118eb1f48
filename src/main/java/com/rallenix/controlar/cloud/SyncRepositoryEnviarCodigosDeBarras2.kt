package com.rallenix.controlar.cloud

import android.util.Log

/**
 * Returns the api result unchanged and only logs. An empty list is still sent, not skipped.
 */
internal suspend fun SyncRepository.enviarCodigosDeBarrasSuspend(items: List<BarcodeUpdate>): Result<Boolean> {
    Log.i("ControlAr_", "SyncRepository.enviarCodigosDeBarras: enviando ${items.size} items")
    val result = api.enviarCodigosDeBarras(items)
    if (result.isSuccess) {
        Log.i("ControlAr_", "SyncRepository.enviarCodigosDeBarras: OK")
    } else {
        Log.e("ControlAr_", "SyncRepository.enviarCodigosDeBarras: fallo — ${result.exceptionOrNull()?.message}")
    }
    return result
}
