/*
 * Builds the repository and print service that the other helpers here call, restores the session,
 * then loads the company id.
 */
package com.rallenix.controlar.productos

import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase
import com.rallenix.controlar.etiquetas.PrintService

internal suspend fun ProductosViewModel.initSession() {
    val dao = POSBerryRoomDatabase.getDatabase(context).controlarDao()
    val api = CloudApiService()
    syncRepository = SyncRepository(api, dao, context)
    syncRepository.restoreSession()
    printService = PrintService(context)
    val empresa = syncRepository.getEmpresa()
    // A missing company leaves idEmpresa as an empty string.
    idEmpresa = empresa?.id ?: ""
}
