package com.rallenix.controlar

// Clase de actualización
class Actualizacion (
    // Código de la versión
    var versionCode: Int,
    // Nombre de la versión
    var versionName: String,
    // Notas de la versión
    var versionNotes: String
)
