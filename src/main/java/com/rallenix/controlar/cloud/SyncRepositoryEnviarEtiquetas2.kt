package com.rallenix.controlar.cloud

import android.util.Log

/**
 * Sends only product ids. A failure is logged, not thrown, and the api result is returned as-is.
 */
internal suspend fun SyncRepository.enviarEtiquetasSuspend(productIds: List<String>): Result<Boolean> {
    Log.i("ControlAr_", "SyncRepository.enviarEtiquetas: enviando ${productIds.size} productos")
    val result = api.enviarEtiquetas(productIds)
    if (result.isSuccess) {
        Log.i("ControlAr_", "SyncRepository.enviarEtiquetas: OK")
    } else {
        Log.e("ControlAr_", "SyncRepository.enviarEtiquetas: fallo — ${result.exceptionOrNull()?.message}")
    }
    return result
}
