package com.rallenix.controlar.inventario

// ─────────────────────────────────────────────
// Snackbar
// ─────────────────────────────────────────────

data class SnackbarData(
    val mensaje: String,
    val tipo: SnackbarTipo = SnackbarTipo.EXITO,
    val sonarExito: Boolean = false
)
