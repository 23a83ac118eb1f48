package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.google.gson.Gson

/**
 * Guarda el estado actual de conteos en el historial con los resultados del envío.
 * @return ID del registro guardado, o null si no hay historialDao
 */
suspend fun guardarHistorial(
    repository: InventarioRepository,
    conteos: List<ConteoInventarioEntity>,
    idDeposito: String,
    idDepositoInt: Int,
    nombreDeposito: String,
    exito: Boolean,
    mensaje: String,
): Long? {
    val gson = Gson()
    // Whole entities are stored so recargarDesdeHistorial can rebuild them from conteosJson.
    val conteosJson = gson.toJson(conteos)
    val historialDao = repository.historialDao ?: return null
    return historialDao.insertar(
        HistorialInventarioEntity(
            idDeposito = idDeposito,
            idDepositoInt = idDepositoInt,
            nombreDeposito = nombreDeposito,
            fecha = System.currentTimeMillis(),
            exito = exito,
            mensaje = mensaje,
            totalProductos = conteos.size,
            conteosJson = conteosJson,
        ),
    )
}
