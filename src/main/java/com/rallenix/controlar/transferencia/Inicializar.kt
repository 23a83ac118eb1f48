/*
 * Builds the view model's collaborators from the Room database and context: the cloud API, the
 * sync repository, the transfer repository and the preferences.
 */
package com.rallenix.controlar.transferencia

import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase

fun TransferenciaViewModel.inicializar() {
    val database = POSBerryRoomDatabase.getDatabase(context)
    cloudApi = CloudApiService()
    val localDataSource = database.controlarDao()
    syncRepository = SyncRepository(cloudApi, localDataSource, context)
    // The session is restored before the transfer repository receives this same sync repository.
    syncRepository.restoreSession()
    repository = TransferenciaRepository(cloudApi, database.transferenciaItemDao(), syncRepository)
    prefs = TransferenciaPrefs(context)
}
