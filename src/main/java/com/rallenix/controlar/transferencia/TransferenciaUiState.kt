package com.rallenix.controlar.transferencia

import com.rallenix.controlar.inventario.PendienteInfo
import com.rallenix.controlar.inventario.ProductoParaContar
import com.rallenix.controlar.inventario.SnackbarData
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.transferencia.data.TransferenciaItemEntity

// ════════════════════════════════════════════════════════════════════════════
// DATACLASS UI STATE
// ════════════════════════════════════════════════════════════════════════════

/**
 * Estado de la pantalla de transferencia. Inmutable.
 */
data class TransferenciaUiState(
    val pantalla          : PantallaTransferencia = PantallaTransferencia.CARGANDO,
    val depositos         : List<DepositoInventario> = emptyList(),
    val origen            : DepositoInventario? = null,
    val destino           : DepositoInventario? = null,
    val origenesPendientes: List<String> = emptyList(),
    val items             : List<TransferenciaItemEntity> = emptyList(),
    val totalProductos    : Int = 0,
    val sugerencias       : List<ProductoStock> = emptyList(),
    val mostrarStock      : Boolean = true,
    val isLoading         : Boolean = false,
    val error             : String? = null,
    val snackbar          : SnackbarData? = null,
    // Enviar
    val enviando          : Boolean = false,
    val envioExitoso      : Boolean = false,
    // Diálogos
    val mostrarDialogoCantidad : ProductoParaContar? = null,
    val mostrarDialogoPendiente: PendienteInfo? = null,
    val mostrarDialogoEdicion  : TransferenciaItemEntity? = null,
    val mostrarDialogoError    : String? = null,
)
