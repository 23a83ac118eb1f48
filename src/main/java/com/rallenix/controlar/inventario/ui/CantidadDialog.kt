/*
 * Shows the quantity-entry dialog for one product by passing a subtitle and an existing-count note
 * to the shared keypad dialog, then routes the confirmed value to one of the two callbacks.
 */
package com.rallenix.controlar.inventario.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.ui.components.NumericKeypadDialog

/**
 * Quantity dialog built on the shared NumericKeypadDialog, so the keypad adapts to
 * fraccionado/bulto. Without onConfirmarConBulto, a bulto entry is converted to units
 * before calling onConfirmar.
 */
@Composable
fun CantidadDialog(
    productoNombre: String,
    productoEAN: String?,
    stockSistema: Double?,
    conteoExistente: Double?,
    esBulto: Boolean = false,
    unidadesPorBulto: Double = 1.0,
    esFraccionado: Boolean = false,
    tieneBultoReal: Boolean = false,
    onConfirmar: (cantidadUnidades: Double) -> Unit,
    onConfirmarConBulto: ((cantidadFinal: Double, esBulto: Boolean) -> Unit)? = null,
    onDismiss: () -> Unit
) {
    // The " | " separator is added only when both the EAN and the stock are present, and stock is
    // cut to a whole number, so 12.7 shows as "Stock: 12"; with neither, the null subtitle hides
    // the info line.
    val subtitulo = buildString {
        if (!productoEAN.isNullOrBlank()) append("EAN: $productoEAN")
        if (stockSistema != null) {
            if (isNotEmpty()) append(" | ")
            append("Stock: ${stockSistema.toInt()}")
        }
    }.ifEmpty { null }

    // Input starts at "1", and decimals are allowed only for fraccionado products.
    NumericKeypadDialog(
        nombreProducto = productoNombre,
        infoProducto = subtitulo,
        valorInicial = "1",
        permitirDecimales = esFraccionado,
        mostrarToggleBulto = tieneBultoReal || esBulto,
        esBultoInicial = esBulto,
        unidadesPorBulto = unidadesPorBulto,
        onConfirmar = { v, esBulto ->
            if (onConfirmarConBulto != null) {
                // The raw keypad value and toggle state go through unconverted, so this caller
                // handles any bulto scaling.
                onConfirmarConBulto(v, esBulto)
            } else {
                // For example, with the bulto toggle on, v = 2 and unidadesPorBulto = 12, the
                // callback receives 24 units.
                onConfirmar(if (esBulto) v * unidadesPorBulto else v)
            }
        },
        onDismiss = onDismiss,
        extraContent = {
            // Mantener el indicador de conteo existente
            if (conteoExistente != null && conteoExistente > 0) {
                // The note appears only for a positive existing count, so null or zero hides it.
                Spacer(modifier = Modifier.height(4.dp))
                // Whole counts print without a decimal, so 3.0 shows "3" and 2.5 stays "2.5".
                Text(
                    text = "Ya contado: ${conteoExistente.let { if (it == it.toLong().toDouble()) it.toLong().toString() else it.toString() }} — se sumara",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }
    )
}
