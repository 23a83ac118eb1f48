package com.rallenix.controlar.cloud

import android.util.Log

internal suspend fun SyncRepository.crearProductoSuspend(
    item: ProductoUpdate,
    nombre: String
): Result<Boolean> {
    Log.i("ControlAr_", "SyncRepository.crearProducto: creando ${item.id}")
    val entity = dao.getEmpresa()
    // Creating a product needs the registered company's id, so without one it fails before any api
    // call and nothing reaches the server.
    if (entity == null) {
        Log.e("ControlAr_", "SyncRepository.crearProducto: no hay empresa registrada")
        return Result.failure(Exception("No hay empresa configurada"))
    }
    val result = api.crearProducto(nombre, item, entity.id)
    if (result.isSuccess) {
        Log.i("ControlAr_", "SyncRepository.crearProducto: OK")
    } else {
        Log.e("ControlAr_", "SyncRepository.crearProducto: fallo — ${result.exceptionOrNull()?.message}")
    }
    return result
}
