/*
 * Builds the view model's data dependencies from the Room database. It creates the cloud API, then
 * a sync repository that restores its session, then the inventory repository, which shares that
 * API and the DAOs.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase

internal class InventarioViewModelInitializer(
    private val viewModel: InventarioViewModel
) {
    suspend fun initialize() {
        val db = POSBerryRoomDatabase.getDatabase(viewModel.context)
        val conteoDao = db.conteoInventarioDao()
        val controlarDao = db.controlarDao()
        val historialDao = db.historialInventarioDao()

        // cloudApi must be set before both repositories are built, since each receives it.
        viewModel.cloudApi = CloudApiService()
        viewModel.syncRepository = SyncRepository(viewModel.cloudApi, controlarDao, viewModel.context)
        viewModel.syncRepository.restoreSession()

        viewModel.repository = InventarioRepository(
            cloudApi = viewModel.cloudApi,
            dao = conteoDao,
            controlarDao = controlarDao,
            historialDao = historialDao
        )
    }
}
