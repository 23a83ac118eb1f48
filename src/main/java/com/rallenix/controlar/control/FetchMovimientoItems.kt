/*
 * Fetches one movement header's items from the cloud API by its id, returning the Result
 * unchanged.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.cloud.MovimientoItemResponse
import com.rallenix.controlar.control.data.MovimientoHeader

internal suspend fun ControlViewModel.fetchMovimientoItems(mov: MovimientoHeader): Result<List<MovimientoItemResponse>> {
        return cloudApi.getMovimientoItems(mov.id)
    }
