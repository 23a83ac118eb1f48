/*
 * Snackbar message kinds; SnackbarData defaults to EXITO unless another is given.
 */
package com.rallenix.controlar.inventario

enum class SnackbarTipo { EXITO, ERROR, INFO }
