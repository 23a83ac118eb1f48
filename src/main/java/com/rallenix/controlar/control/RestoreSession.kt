/*
 * Rebuilds the view model's DAO, cloud API and sync repository, then returns the repository's
 * restoreSession result.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.cloud.CloudApiService
import com.rallenix.controlar.cloud.SyncRepository
import com.rallenix.controlar.database.POSBerryRoomDatabase

internal suspend fun ControlViewModel.restoreSession(): Boolean {
        val db = POSBerryRoomDatabase.getDatabase(context)
        dao = db.controlarDao()
        cloudApi = CloudApiService()
        // Needs dao and cloudApi assigned first, since the repository is built from both.
        syncRepository = SyncRepository(cloudApi, dao, context)
        return syncRepository.restoreSession()
    }
