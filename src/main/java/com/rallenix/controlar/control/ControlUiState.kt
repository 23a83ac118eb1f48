/*
 * Holds the whole state of the stock-movement control screens as one immutable value. A fresh
 * instance opens on the filter screen, with no deposit or movement type selected, entry movements
 * chosen and no dialogs showing. The fields cover the filter inputs, the loaded movement headers
 * and the items of the movement being counted, plus loading, error and snackbar messages.
 */
package com.rallenix.controlar.control

import com.rallenix.controlar.control.data.ItemControl
import com.rallenix.controlar.control.data.MovimientoHeader
import com.rallenix.controlar.inventario.data.DepositoInventario

/**
 * Every field is a val, so a change is made by building a new instance, for example with the data
 * class copy function, rather than by editing fields in place.
 */
data class ControlUiState(
    val pantalla: ControlPantalla = ControlPantalla.FILTROS,

    // Filtros
    val depositos: List<DepositoInventario> = emptyList(),
    val depositosMap: Map<Int, String> = emptyMap(),
    val depositoSeleccionado: DepositoInventario? = null,
    val tiposMovStock: List<TipoMovStockSimple> = emptyList(),
    val tipoSeleccionado: TipoMovStockSimple? = null,
    val esEntrada: Boolean = true,
    val fechaDesde: String = "",
    val fechaHasta: String = "",

    // Movimientos
    val movimientos: List<MovimientoHeader> = emptyList(),
    val controlEnCursoIds: Set<String> = emptySet(),

    val movimientoActual: MovimientoHeader? = null,
    val itemsControl: List<ItemControl> = emptyList(),
    val sugerencias: List<ItemControl> = emptyList(),
    val busqueda: String = "",

    // General
    val isLoading: Boolean = false,
    val error: String? = null,
    val snackbar: String? = null,

    // Dialogo de conteo
    val mostrarDialogoCantidad: ItemControlParaContar? = null,

    // Control
    val filtrarPendientes: Boolean = false,

    // Movimiento en curso
    val mostrarDialogoEnCurso: MovimientoHeader? = null
)
