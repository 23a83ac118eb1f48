package com.rallenix.controlar.inventario

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.inventario.data.HistorialInventarioEntity
import com.rallenix.controlar.inventario.data.ProductoStock
import com.rallenix.controlar.inventario.data.PuntoVenta

// ═══════════════════ UI STATE ═══════════════════

data class InventarioUiState(
    val pantalla: Pantalla = Pantalla.CARGANDO,
    val depositos: List<DepositoInventario> = emptyList(),
    val depositoSeleccionado: DepositoInventario? = null,
    val totalProductos: Int = 0,
    val sugerencias: List<ProductoStock> = emptyList(),
    val conteos: List<ConteoInventarioEntity> = emptyList(),
    val familias: List<String> = emptyList(),
    val familiaFiltro: String? = null,
    val agruparPorList: List<String> = emptyList(),
    val agruparPorFiltro: String? = null,
    val busqueda: String = "",
    val inventarioCiego: Boolean = false,
    val depositosPendientes: List<String> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val snackbar: SnackbarData? = null,
    val enviando: Boolean = false,
    val envioExitoso: Boolean = false,
    val mostrarDialogoCantidad: ProductoParaContar? = null,
    val mostrarDialogoPendiente: PendienteInfo? = null,
    val mostrarDialogoEdicion: ConteoInventarioEntity? = null,
    val mostrarDialogoError: String? = null,
    val puntosVenta: List<PuntoVenta> = emptyList(),
    val historial: List<HistorialInventarioEntity> = emptyList(),
    val mostrarDetalleHistorial: HistorialInventarioEntity? = null
)
