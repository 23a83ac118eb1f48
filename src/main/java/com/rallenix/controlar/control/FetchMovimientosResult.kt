package com.rallenix.controlar.control

import com.rallenix.controlar.cloud.MovimientoHeaderResponse
import com.rallenix.controlar.inventario.data.DepositoInventario

/**
 * fechaHastaIso must be date-only, as a time is appended. Direction follows the current esEntrada
 * flag.
 */
internal suspend fun ControlViewModel.fetchMovimientosResult(deposito: DepositoInventario, fechaDesdeIso: String, fechaHastaIso: String): Result<List<MovimientoHeaderResponse>> {
        // The end date is extended to the last second of that day
        return cloudApi.getMovimientos(
            deposito.idDeposito,
            _uiState.value.esEntrada,
            fechaDesdeIso,
            fechaHastaIso + "T23:59:59"
        )
    }
