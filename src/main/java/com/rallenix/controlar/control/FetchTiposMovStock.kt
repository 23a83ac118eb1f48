/*
 * Returns every stock movement type the sync repository holds, with no filtering.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.data.room.TipoMovStockEntity

internal suspend fun ControlViewModel.fetchTiposMovStock(): List<TipoMovStockEntity> {
        return syncRepository.getTiposMovStockAll()
    }
