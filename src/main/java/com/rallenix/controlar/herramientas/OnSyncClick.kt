package com.rallenix.controlar.herramientas

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sincroniza los datos con el servidor desde la pantalla de herramientas. */
internal class OnSyncClick(
    private val coroutineScope: CoroutineScope,
    private val isSyncing: MutableState<Boolean>, // Indicador de carga
    private val snackbarHostState: SnackbarHostState, // Para feedback
    private val context: Context, // Para operaciones de BD
    private val localPOS: LocalPOS, // Para el dominio
    private val syncCounter: MutableLongState // Momento de la última sincronización
) : () -> Unit {
    override fun invoke() {
        if (isSyncing.value) return // Evitar sincronización múltiple

        // Set before launching, so a second call that arrives before the coroutine starts already
        // sees true and returns.
        isSyncing.value = true

        coroutineScope.launch {
            try {
                // Database and network work runs on IO; the state writes and snackbars after this
                // block run on the scope's own dispatcher. The block gives the error to show, or
                // null when the sync worked.
                val error = withContext(Dispatchers.IO) {
                    // Crear instancias necesarias para el proceso de sync
                    val dao =
                        POSBerryRoomDatabase.getDatabase(context).controlarDao()
                    // New service and repository objects are built on every sync.
                    val apiService = CloudApiService()
                    val syncRepository = SyncRepository(apiService, dao, context)

                    // Restaurar sesión.
                    val sessionRestored = syncRepository.restoreSession()
                    if (!sessionRestored) {
                        return@withContext "Sesion expirada"
                    }

                    // Ejecutar .syncAll(dominioId)
                    val dominioId = localPOS.dominio
                    if (syncRepository.syncAll(dominioId).isFailure) "Sin conexión o error en el servidor" else null
                }
                if (error != null) {
                    snackbarHostState.showSnackbar(error)
                    return@launch
                }

                // Actualizar SyncCounter.
                syncCounter.longValue = System.currentTimeMillis()

                // Mostrar éxito.
                snackbarHostState.showSnackbar("Datos sincronizados")
            } catch (e: Exception) {
                // Mostrar error.
                snackbarHostState.showSnackbar("Error: ${e.message}")
            } finally {
                // Desactivar indicador (siempre, éxito o error).
                isSyncing.value = false
            }
        }
    }
}
