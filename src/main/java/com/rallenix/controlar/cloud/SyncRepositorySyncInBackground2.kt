package com.rallenix.controlar.cloud

import android.util.Log

internal suspend fun SyncRepository.syncInBackgroundSuspend(dominio: String): Result<Unit> {
    return try {
        Log.i("ControlAr_", "SyncRepository.syncInBackground: iniciando sync en background para dominio=$dominio")
        val result = syncAll(dominio)
        if (result.isSuccess) {
            Log.i("ControlAr_", "SyncRepository.syncInBackground: sync en background exitoso")
        } else {
            Log.w("ControlAr_", "SyncRepository.syncInBackground: sync en background fallo — ${result.exceptionOrNull()?.message}")
        }
        result
    } catch (e: Exception) {
        Log.w("ControlAr_", "SyncRepository.syncInBackground: excepcion — ${e.message}")
        Result.failure(e)
    }
}
