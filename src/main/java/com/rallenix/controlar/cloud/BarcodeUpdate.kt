package com.rallenix.controlar.cloud

// Clase de códigos de barras de producto
data class BarcodeUpdate(
    val id: String,
    val sean: String?,
    val sean2: String?,
    val sean3: String?,
    val sean4: String?,
    val sean5: String?,
    val seanbulto: String?,
    val rcantunidadesporbulto: Double?
)
