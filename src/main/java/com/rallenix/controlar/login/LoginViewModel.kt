/*
 * Runs the login screen's logic. It keeps a Compose-observed LoginUiState, restores and saves
 * user, domain, password and the remember flag in SharedPreferences, and runs the sign-in
 * sequence. login checks the fields and takes the domain from the text after '@'. On the IO
 * dispatcher it then authenticates through SyncRepository, looks up branch and role, and either
 * downloads all data when the local product table is empty or enters at once and syncs later.
 * Inside that coroutine every uiState change is switched to Main. The screen reacts to
 * navigateToHerramientas and must reset it with onNavigationHandled.
 */
package com.rallenix.controlar.login

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.auth.PermissionService
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel : ViewModel() {

    /**
     * Shared session holder: loadSavedPrefs and login write its dominio, usuario, password,
     * idSucursal and idRol, and savePrefs reads dominio back from it.
     */
    private val localPOS = LocalPOS.localPOS

    /**
     * Always replaced through copy and never mutated, so each assignment is a new state Compose
     * can observe; only this class can assign it.
     */
    var uiState by mutableStateOf(LoginUiState())
        private set

    companion object {
        private const val TAG = "ControlAr_"
        private const val PREFS_NAME = "LoginPrefs"
    }

    // ──────────────────────────────────────────────
    // Cargar/guardar preferencias (usuario, dominio, recordar)
    // ──────────────────────────────────────────────

    fun loadSavedPrefs(context: Context) {
        // Missing keys fall back to empty strings and false, so a first launch gives blank fields
        // with recordar off.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val savedDominio = prefs.getString("dominio", "") ?: ""
        uiState = uiState.copy(
            usuario = prefs.getString("usuario", "") ?: "",
            password = if (prefs.getBoolean("recordar", false))
                prefs.getString("password", "") ?: "" else "",
            recordar = prefs.getBoolean("recordar", false)
        )
        // A blank saved domain leaves localPOS.dominio as it was instead of clearing it.
        if (savedDominio.isNotBlank()) localPOS.dominio = savedDominio
    }

    /**
     * Called only after a successful login, so the stored user and domain are ones that worked;
     * the domain is taken from localPOS, not from uiState.
     */
    private fun savePrefs(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("usuario", uiState.usuario)
        editor.putString("dominio", localPOS.dominio)
        if (uiState.recordar) {
            editor.putString("password", uiState.password)
        } else {
            // Writing an empty password when recordar is off overwrites any password remembered
            // earlier.
            editor.putString("password", "")
        }
        editor.putBoolean("recordar", uiState.recordar)
        // apply writes in the background without returning a result, so a failed write is not
        // reported here.
        editor.apply()
    }

    // ──────────────────────────────────────────────
    // UI state updates
    // ──────────────────────────────────────────────

    fun onUsuarioChanged(value: String) {
        // Typing clears any shown error so a stale message does not stay on screen.
        uiState = uiState.copy(usuario = value, errorMessage = null)
    }

    fun onPasswordChanged(value: String) {
        uiState = uiState.copy(password = value, errorMessage = null)
    }

    fun onRecordarChanged(value: Boolean) {
        uiState = uiState.copy(recordar = value)
    }

    fun onTogglePasswordVisibility() {
        uiState = uiState.copy(passwordVisible = !uiState.passwordVisible)
    }

    fun dismissError() {
        uiState = uiState.copy(errorMessage = null)
    }

    /**
     * Resets the one-shot flag set by login so the screen does not act on the same navigation
     * twice.
     */
    fun onNavigationHandled() {
        uiState = uiState.copy(navigateToHerramientas = false)
    }

    /**
     * Only the first '@' splits. "admin@resto" gives "resto" and "a@b@c" gives "b@c". Trimming
     * comes first, so "admin@ " gives null, as does any user without '@'.
     */
    private fun extractDomain(): String? {
        val loginUsuario = uiState.usuario.trim()
        if (!loginUsuario.contains("@")) return null
        val afterAt = loginUsuario.split("@", limit = 2)[1]
        return afterAt.ifBlank { null }
    }

    // ──────────────────────────────────────────────
    // Login + Sync inicial
    // ──────────────────────────────────────────────

    fun login(context: Context) {
        // Checks run in order and stop at the first problem, so only one message shows and nothing
        // is launched.
        if (uiState.usuario.isBlank()) {
            uiState = uiState.copy(errorMessage = "Ingrese el usuario")
            return
        }
        if (uiState.password.isBlank()) {
            uiState = uiState.copy(errorMessage = "Ingrese la contrasena")
            return
        }

        val domain = extractDomain()
        if (domain == null) {
            uiState = uiState.copy(errorMessage = "El usuario debe incluir el dominio (ej: admin@resto)")
            return
        }

        // Set before launching so progress shows at once, even before the IO work starts.
        uiState = uiState.copy(isLoading = true, errorMessage = null, loadingMessage = "Conectando...")

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The full trimmed user, including "@domain", is what login and
                    // getOperadorSucursal receive.
                    val loginUsuario = uiState.usuario.trim()
                    val loginPassword = uiState.password
                    // The domain is set before any network call, so it stays changed even if login
                    // then fails.
                    localPOS.dominio = domain

                    val dao = POSBerryRoomDatabase.getDatabase(context).controlarDao()
                    val cloudService = CloudApiService()
                    val syncRepository = SyncRepository(cloudService, dao, context)

                    updateLoading("Conectando...")
                    val loginResult = syncRepository.login(domain, loginUsuario, loginPassword)

                    // return@withContext only leaves the IO block, ending the coroutine with no
                    // credentials or prefs saved.
                    if (loginResult.isFailure) {
                        withContext(Dispatchers.Main) {
                            uiState = uiState.copy(
                                isLoading = false,
                                errorMessage = "Credenciales incorrectas o error de conexion"
                            )
                        }
                        return@withContext
                    }

                    Log.i(TAG, "Login exitoso: usuario=$loginUsuario")

                    // Obtener sucursal + rol del operador
                    try {
                        // Best effort: on failure or exception idSucursal and idRol keep their
                        // previous values and login continues.
                        val opResult = cloudService.getOperadorSucursal(loginUsuario)
                        if (opResult.isSuccess) {
                            val op = opResult.getOrThrow()
                            localPOS.idSucursal = op.idSucursal
                            localPOS.idRol = op.idRol
                            Log.i(TAG, "Login: idSucursal=${localPOS.idSucursal}, idRol=${localPOS.idRol}")
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Login: no se pudo obtener operador info: ${e.message}")
                    }

                    // The count picks the path. For example, 0 means a first run and a full
                    // syncAll with progress, while 250 means the fast path with cached data.
                    val productoCount = dao.getProductoCount()

                    if (productoCount <= 0) {
                        // CASO 1: DB vacia → pedir datos al servidor (con progreso)
                        updateLoading("Descargando datos...")
                        // If this fails, the login aborts before credentials are stored or prefs
                        // saved, so the next try downloads again.
                        val syncResult = syncRepository.syncAll(domain)

                        if (syncResult.isFailure) {
                            withContext(Dispatchers.Main) {
                                uiState = uiState.copy(
                                    isLoading = false,
                                    errorMessage = "Error descargando datos: ${syncResult.exceptionOrNull()?.message}"
                                )
                            }
                            return@withContext
                        }

                        // Cargar permisos AQUI (en IO)
                        try {
                            // Loaded after the download so the permission data is present; a
                            // failure is only logged and navigation still happens.
                            PermissionService.loadPermissions(syncRepository)

                            Log.i(TAG, "Login: permisos cargados")
                        } catch (e: Exception) {
                            Log.w(TAG, "Login: no se pudieron cargar permisos: ${e.message}")
                        }

                        // Credentials are stored only after the full sync succeeded; savePrefs
                        // then persists user and domain, and the password if recordar is on.
                        localPOS.usuario = loginUsuario
                        localPOS.password = loginPassword
                        localPOS.dominio = domain
                        savePrefs(context)

                        withContext(Dispatchers.Main) {
                            uiState = uiState.copy(isLoading = false, navigateToHerramientas = true)
                        }
                    } else {
                        // CASO 2: DB con datos → entrar rapido (sin progreso),
                        // verificar credenciales ya lo hizo syncRepository.login()
                        Log.i(TAG, "Login: datos en cache ($productoCount productos), inicio rapido")

                        // Here credentials are stored at once, since syncRepository.login already
                        // accepted them.
                        localPOS.usuario = loginUsuario
                        localPOS.password = loginPassword
                        localPOS.dominio = domain
                        savePrefs(context)

                        // Cargar permisos desde cache
                        try {
                            PermissionService.loadPermissions(syncRepository)

                            Log.i(TAG, "Login: permisos cargados desde cache")
                        } catch (e: Exception) {
                            Log.w(TAG, "Login: no se pudieron cargar permisos: ${e.message}")
                        }

                        // Navigation is signalled before the background sync, so entry does not
                        // wait on the network.
                        withContext(Dispatchers.Main) {
                            uiState = uiState.copy(isLoading = false, navigateToHerramientas = true)
                        }

                        // Sincronizar en segundo plano y recargar permisos; los errores se ignoran
                        // Fuera de viewModelScope: la pantalla se cierra al navegar
                        GlobalScope.launch(Dispatchers.IO) {
                            try {
                                syncRepository.syncInBackground(domain)
                                // Permissions reload only if syncInBackground returns without
                                // throwing.
                                PermissionService.loadPermissions(syncRepository)
                            } catch (e: Exception) {
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catches anything not handled above, such as database or DAO errors, ends
                    // loading and shows the exception message.
                    Log.e(TAG, "Login error: ${e.message}", e)
                    withContext(Dispatchers.Main) {
                        uiState = uiState.copy(
                            isLoading = false,
                            errorMessage = "Error de conexion: ${e.message}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Suspends to switch to Main so the IO block can call it; it changes only loadingMessage, and
     * isLoading stays as login set it.
     */
    private suspend fun updateLoading(message: String) {
        withContext(Dispatchers.Main) {
            uiState = uiState.copy(loadingMessage = message)
        }
    }
}
