package com.rallenix.controlar.cloud

import android.util.Log

/**
 * Unlike crearProductoSuspend, this needs no registered company and sends only the item.
 */
internal suspend fun SyncRepository.enviarProductoSuspend(item: ProductoUpdate): Result<Boolean> {
    Log.i("ControlAr_", "SyncRepository.enviarProducto: enviando ${item.id}")
    val result = api.enviarProducto(item)
    if (result.isSuccess) {
        Log.i("ControlAr_", "SyncRepository.enviarProducto: OK")
    } else {
        Log.e("ControlAr_", "SyncRepository.enviarProducto: fallo — ${result.exceptionOrNull()?.message}")
    }
    return result
}
