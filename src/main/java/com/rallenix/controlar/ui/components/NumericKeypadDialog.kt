/*
 * Collects a number through an on-screen keypad inside a dialog. Three remembered states drive it:
 * the displayed text, a first-input flag and the unit/bulk mode. Every key press goes through
 * NumericKeypadDialogKeyPress, which receives the key, the flag and the text state. Validity and
 * the units preview are recomputed from the text on each recomposition. Confirmar hands the text
 * and mode states plus both callbacks to NumericKeypadConfirmAction.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * Teclado numérico en un diálogo. Con mostrarToggleBulto se elige entre Unidad y Bulto; en modo
 * bulto se muestra la equivalencia en unidades. Confirmar entrega el valor tecleado y el modo.
 */
@Composable
fun NumericKeypadDialog(
    nombreProducto: String,
    infoProducto: String?,
    valorInicial: String,
    permitirDecimales: Boolean,
    permitirCero: Boolean = false,
    mostrarToggleBulto: Boolean = false,
    esBultoInicial: Boolean = false,
    unidadesPorBulto: Double = 1.0,
    onConfirmar: (Double, Boolean) -> Unit = NumericKeypadDialogNoOp,
    onConfirmarSimple: ((Double) -> Unit)? = null,
    onDismiss: () -> Unit,
    extraContent: (@Composable () -> Unit)? = null
) {
    val accentColor = MaterialTheme.colorScheme.primary
    // remember reads valorInicial only on first composition, so a later change to that argument
    // does not reset the text while the dialog stays open.
    val displayValue = remember { mutableStateOf(valorInicial) }
    // Starts true and is passed to every key handler together with the text state.
    val isFirstInput = remember { mutableStateOf(true) }
    // esBultoInicial only sets the starting mode; after that, the chips change it.
    val modoBulto = remember { mutableStateOf(esBultoInicial) }
    // Text that does not parse as a number, such as ".", gives null, which makes esValido false
    // and disables Confirmar.
    val valor = displayValue.value.toDoubleOrNull()
    // Without permitirCero, only values above 0 pass, so "0" disables Confirmar. With
    // permitirCero, any value that parses passes.
    val esValido = valor != null && (valor > 0.0 || permitirCero)
    // En modo bulto: 3 bultos de 12 uds muestran "= 36 uds".
    val previewUnidades = if (modoBulto.value && valor != null) {
        // The comparison with the Long value drops the ".0" from whole results. For example, 2.5
        // bultos of 4 uds gives 10.0 and shows "10 uds", while 1.5 bultos of 3 gives 4.5 and shows
        // "4.5 uds".
        val uds = valor * unidadesPorBulto
        "${if (uds == uds.toLong().toDouble()) uds.toLong().toString() else uds.toString()} uds"
    } else null

    // onDismiss also runs when the user taps outside or presses back, the same as Cancelar.
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(24.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            NumericKeypadDialogHeader(nombreProducto, infoProducto, extraContent)
            // Depends on the starting mode, not the current one, so this info stays on screen
            // after switching to Unidad.
            if (esBultoInicial) NumericKeypadDialogBulkInfo(unidadesPorBulto, accentColor)
            if (mostrarToggleBulto) {
                Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The two chips show the two values of one boolean. Each handler gets the
                    // state so it can set it.
                    FilterChip(selected = !modoBulto.value, onClick = NumericKeypadDialogBultoOff(modoBulto), label = { Text("Unidad") })
                    FilterChip(selected = modoBulto.value, onClick = NumericKeypadDialogBultoOn(modoBulto), label = { Text("Bulto") })
                }
            }
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the preview all the width left by the C key. The preview
                // receives the validity and units text computed above.
                Box(Modifier.weight(1f).height(64.dp)) { NumericKeypadDialogPreview(displayValue, esValido, previewUnidades, accentColor) }
                // C uses the same handler as the digits and is identified by its label.
                TextButton(onClick = NumericKeypadDialogKeyPress("C", isFirstInput, displayValue)) { Text("C", fontSize = 20.sp) }
            }
            // El punto solo se habilita si se permiten decimales.
            Column(Modifier.padding(horizontal = 16.dp)) {
                // Keys follow calculator order, with 7-8-9 at the top and a bottom row of point,
                // zero and backspace. Every key, including ⌫, goes through the same handler.
                listOf(listOf("7", "8", "9"), listOf("4", "5", "6"), listOf("1", "2", "3"), listOf(".", "0", "⌫")).forEach { fila ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        fila.forEach { tecla ->
                            TextButton(
                                onClick = NumericKeypadDialogKeyPress(tecla, isFirstInput, displayValue),
                                modifier = Modifier.weight(1f).height(52.dp),
                                enabled = tecla != "." || permitirDecimales
                            ) { Text(tecla, fontSize = 22.sp) }
                        }
                    }
                }
            }
            Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("Cancelar") }
                // Enabled follows esValido. The action gets both callbacks and the live states, so
                // it reads the text and mode at the moment of the tap.
                Button(
                    onClick = NumericKeypadConfirmAction(permitirCero, onConfirmarSimple, onConfirmar, displayValue, modoBulto),
                    modifier = Modifier.weight(1f),
                    enabled = esValido
                ) { Text("Confirmar") }
            }
        }
    }
}
