package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ProductoStock

// ─────────────────────────────────────────────
// Data classes
// ─────────────────────────────────────────────

data class ProductoParaContar(
    val producto: ProductoStock,
    val conteoExistente: Double? = null,
    val esBulto: Boolean = false,
    val unidadesPorBulto: Double = 1.0,
    val esFraccionado: Boolean = false
)
