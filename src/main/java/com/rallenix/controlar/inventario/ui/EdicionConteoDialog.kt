/*
 * Shows a Compose dialog for acting on one counted quantity: a card with product data and buttons
 * to edit the amount, remove the entry or cancel. EdicionConteoDialog only maps a
 * ConteoInventarioEntity's fields and fixed Spanish texts onto the generic EdicionCantidadDialog.
 * That function keeps two remembered flags that decide which dialog is drawn: the card first, then
 * either the numeric keypad or a delete confirmation. Edited amounts reach the caller in single
 * units, converted from packs when the keypad's pack toggle is on.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.rallenix.controlar.inventario.data.ConteoInventarioEntity
import com.rallenix.controlar.ui.components.ControlarDialog
import com.rallenix.controlar.ui.components.NumericKeypadDialog

/**
 * Dialog de acciones sobre un conteo.
 * Reutiliza EdicionCantidadDialog generico.
 */
@Composable
fun EdicionConteoDialog(
    conteo: ConteoInventarioEntity,
    unidadesPorBulto: Double = 1.0,
    esFraccionado: Boolean = false,
    onEditarCantidad: (Double) -> Unit,
    onEliminar: () -> Unit,
    onDismiss: () -> Unit
) {
    // The count's physical quantity becomes the shown amount and the product name is placed in the
    // delete message; the three callbacks are passed through unchanged.
    EdicionCantidadDialog(
        nombre = conteo.sProducto,
        codigo = conteo.sCodProducto,
        ean = conteo.sEAN,
        cantidad = conteo.conteoFisico,
        etiquetaCantidad = "Cantidad contada",
        tituloEliminar = "Eliminar conteo",
        mensajeEliminar = "¿Eliminar el conteo de ${conteo.sProducto}?",
        unidadesPorBulto = unidadesPorBulto,
        esFraccionado = esFraccionado,
        onEditarCantidad = onEditarCantidad,
        onEliminar = onEliminar,
        onDismiss = onDismiss
    )
}

/**
 * Dialog de acciones sobre un producto.
 * Muestra datos y acciones: Editar cantidad, Eliminar de la lista.
 */
@Composable
fun EdicionCantidadDialog(
    nombre: String,
    codigo: String,
    ean: String?,
    cantidad: Double,
    etiquetaCantidad: String = "Cantidad",
    tituloEliminar: String = "Eliminar producto",
    mensajeEliminar: String = "¿Eliminar $nombre de la lista?",
    unidadesPorBulto: Double = 1.0,
    esFraccionado: Boolean = false,
    onEditarCantidad: (Double) -> Unit,
    onEliminar: () -> Unit,
    onDismiss: () -> Unit
) {
    // Both flags start false so the card shows first; only the card's buttons set them true, and
    // because they are held in remember they survive recompositions but reset if the dialog leaves
    // composition.
    var modoEdicion by remember { mutableStateOf(false) }
    var showConfirmEliminar by remember { mutableStateOf(false) }
    // A factor of 1 or less means the product has no packs: the keypad gets no pack toggle and the
    // pack breakdown lines are left out.
    val tieneBulto = unidadesPorBulto > 1.0

    if (modoEdicion) {
        // Modo edicion: mostrar NumericKeypad con toggle bultos
        val esBultoModo = tieneBulto && cantidad > 0 && (cantidad % unidadesPorBulto == 0.0)
        // The keypad opens in pack mode only when the amount is a positive exact multiple of the
        // pack size, e.g. 36 with 12 per pack starts as "3" packs, while 30 starts as "30" units.
        val valorInicial = if (esBultoModo) {
            (cantidad / unidadesPorBulto).toLong().toString()
        } else {
            // Whole amounts drop the decimal part, so 5.0 shows as "5" while 2.5 stays "2.5"; the
            // same formatting is repeated for the keypad info text and the card.
            if (cantidad == cantidad.toLong().toDouble()) cantidad.toLong().toString() else "$cantidad"
        }

        // The keypad's confirmation converts back to units before calling onEditarCantidad: 3
        // entered with the pack toggle on sends 36 when there are 12 per pack. Dismissing the
        // keypad calls the outer onDismiss rather than returning to the card.
        NumericKeypadDialog(
            nombreProducto = nombre,
            infoProducto = buildString {
                append("Cantidad actual: ${if (cantidad == cantidad.toLong().toDouble()) cantidad.toLong().toString() else "$cantidad"} uds")
                if (tieneBulto) {
                    // Integer division gives full packs and the remainder gives loose units: 30
                    // with 12 per pack reads "2 bultos + 6 sueltas (12 uds/bulto)"; the loose part
                    // is cut to a whole number and omitted when zero.
                    val bultos = (cantidad / unidadesPorBulto).toInt()
                    val sueltas = (cantidad % unidadesPorBulto)
                    append("\n$bultos bultos")
                    if (sueltas > 0) append(" + ${sueltas.toLong()} sueltas")
                    append(" (${unidadesPorBulto.toLong()} uds/bulto)")
                }
            },
            valorInicial = valorInicial,
            permitirDecimales = esFraccionado,
            true,
            mostrarToggleBulto = tieneBulto,
            esBultoInicial = esBultoModo,
            unidadesPorBulto = unidadesPorBulto,
            onConfirmar = { valor, esBultoActivo ->
                val unidades = if (esBultoActivo) valor * unidadesPorBulto else valor
                onEditarCantidad(unidades)
            },
            onDismiss = onDismiss
        )
        // Returning here keeps the card and the confirmation from being composed while editing, so
        // editing takes precedence over a pending delete confirmation.
        return
    }

    if (showConfirmEliminar) {
        // Cancelling only clears the flag, which brings back the card; confirming calls onEliminar
        // directly and the flag is not cleared here.
        ControlarDialog(
            onDismiss = { showConfirmEliminar = false },
            title = { Text(tituloEliminar, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF212121)) },
            content = { Text(mensajeEliminar, fontSize = 15.sp, color = Color(0xFF616161)) },
            confirmText = "Eliminar",
            "Cancelar",
            confirmColor = MaterialTheme.colorScheme.error,
            onConfirm = onEliminar
        )
        // Same early return as for editing: while the confirmation is up, the card is not
        // composed.
        return
    }

    // The card is the entry point: "Editar cantidad" sets modoEdicion and "Eliminar de la lista"
    // sets showConfirmEliminar, each triggering a recomposition that takes one of the early
    // branches above; an outside tap or Cancelar calls onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Nombre del producto
                Text(
                    text = nombre,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF212121)
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Info del producto
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                    Text("Codigo: $codigo", fontSize = 14.sp, color = Color(0xFF616161))
                    // The EAN row is skipped when the code is null, empty or only whitespace.
                    if (!ean.isNullOrBlank()) {
                        Text("EAN: $ean", fontSize = 14.sp, color = Color(0xFF616161))
                    }
                    Text("$etiquetaCantidad: ${if (cantidad == cantidad.toLong().toDouble()) cantidad.toLong().toString() else "$cantidad"}", fontSize = 14.sp, color = Color(0xFF616161))
                    if (tieneBulto) {
                        // Same pack breakdown as the keypad info, wrapped in parentheses, e.g. "(2
                        // bultos + 6 sueltas)" for 30 units at 12 per pack.
                        val bultos = (cantidad / unidadesPorBulto).toInt()
                        val sueltas = (cantidad % unidadesPorBulto)
                        Text(
                            "($bultos bultos${if (sueltas > 0) " + ${sueltas.toLong()} sueltas" else ""})",
                            fontSize = 13.sp,
                            color = Color(0xFF9E9E9E)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                // Boton Editar cantidad
                Button(
                    onClick = { modoEdicion = true },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text("Editar cantidad")
                }

                Spacer(modifier = Modifier.height(8.dp))

                // Boton Eliminar
                OutlinedButton(
                    onClick = { showConfirmEliminar = true },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.error)
                ) {
                    Text("Eliminar de la lista", color = MaterialTheme.colorScheme.error)
                }

                Spacer(modifier = Modifier.height(8.dp))

                // Boton Cancelar
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, Color(0xFFBDBDBD))
                ) {
                    Text("Cancelar")
                }
            }
        }
    }
}
