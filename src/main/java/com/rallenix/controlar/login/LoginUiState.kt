package com.rallenix.controlar.login

/**
 * Estado de UI para la pantalla de Login.
 */
data class LoginUiState(
    val usuario: String = "",
    val password: String = "",
    val recordar: Boolean = false,
    val passwordVisible: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val loadingMessage: String = "Conectando...",
    val navigateToHerramientas: Boolean = false
)
