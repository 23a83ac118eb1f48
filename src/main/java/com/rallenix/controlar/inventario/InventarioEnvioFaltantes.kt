/*
 * Saves every product in the missing list as a zero physical count for the given deposit in one
 * batch. It then reloads that deposit's counts, keeps the active ones and hands them to the view
 * model's send routine. The reload must come after the batch save, so the new rows are among those
 * sent.
 */
package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.data.ProductoStock
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.coroutines.flow.first

internal class InventarioEnvioFaltantes(
    private val faltantes: List<ProductoStock>,
    private val viewModel: InventarioViewModel,
    private val deposito: DepositoInventario,
) {
    suspend fun run() {
        // One timestamp is used as both creation and modification time, so every row in the batch
        // shares it.
        val ts = System.currentTimeMillis()
        val zone = TimeZone.getTimeZone("America/Argentina/Buenos_Aires")
        val now = java.util.Date()
        // Date and time come from the same Date in the Buenos Aires zone, so they always agree;
        // Locale.US keeps the digits ASCII.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).apply { timeZone = zone }
        val timeFormat = SimpleDateFormat("HH:mm:ss", java.util.Locale.US).apply { timeZone = zone }
        val fecha = dateFormat.format(now)
        val hora = timeFormat.format(now)
        // Each missing product is saved as counted at zero, with its current rStock kept as
        // rStockSistema.
        val faltantesConCeroReal = faltantes.map { stock ->
            ConteoInventarioEntity(
                idProducto = stock.idProducto,
                idDeposito = deposito.id,
                idDepositoInt = deposito.idDeposito,
                sProducto = stock.sProducto,
                sCodProducto = stock.sCodProducto,
                sEAN = stock.sEAN,
                sEAN2 = stock.sEAN2,
                sFamilia = stock.sFamilia,
                conteoFisico = 0.0,
                rStockSistema = stock.rStock,
                fechaCreacion = ts,
                fechaModificacion = ts,
                sAgruparPor = stock.sAgruparPor,
                countDate = fecha,
                countTime = hora
            )
        }

        viewModel.repository.guardarConteosBatch(faltantesConCeroReal)

        // first() takes only the flow's current list as a snapshot and does not keep collecting.
        val listaCompleta = viewModel.repository.getConteos(deposito.id).first()
        val listaFiltrada = viewModel.filtrarConteosActivos(listaCompleta)

        // The loading flag is cleared before the send starts, and only the filtered counts are
        // sent.
        viewModel._uiState.value = viewModel._uiState.value.copy(isLoading = false)
        viewModel.enviarInventarioInternal(deposito, listaFiltrada)
    }
}
