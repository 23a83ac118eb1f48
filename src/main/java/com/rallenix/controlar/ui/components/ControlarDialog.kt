/*
 * Draws a reusable modal confirmation dialog: a white rounded card with a caller-supplied title, a
 * scrollable content area, a full-width confirm button and, optionally, an outlined cancel button
 * below it. The platform width limit is turned off so the card can span 92% of the window width
 * and at most 90% of its height. The isLoading flag drives both buttons at once: it disables them
 * and replaces the confirm label with a spinner. Callers set it while work runs and clear it when
 * the work is done.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * These are the default button colors; they are public so callers can reuse them when passing
 * confirmColor or cancelColor.
 */
val ConfirmGreen = Color(0xFF4CAF50)
val CancelRed = Color(0xFFE53935)

/**
 * The dialog keeps no visibility state of its own, so the caller shows it by calling this
 * composable and hides it by no longer calling it. onDismiss runs on back press or an outside tap,
 * as the default DialogProperties allow.
 */
@Composable
fun ControlarDialog(
    onDismiss: () -> Unit,
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    confirmText: String = "Confirmar",
    dismissText: String = "Cancelar",
    confirmEnabled: Boolean = true,
    confirmColor: Color = ConfirmGreen,
    cancelColor: Color = CancelRed,
    isLoading: Boolean = false,
    onConfirm: () -> Unit,
    onCancel: (() -> Unit)? = null,
    showCancel: Boolean = true
) {
    // Quitamos los límites de ancho del sistema para tener control total
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Usamos fillMaxWidth con un margen del 8% (para que sea ancho)
        Card(
            modifier = Modifier
                .fillMaxWidth(0.92f)           // <--- ANCHO: Usa el 92% de la pantalla
                .fillMaxHeight(0.9f)           // <--- ALTURA: Máximo 90% de la pantalla
                .wrapContentHeight(),          // Se ajusta al contenido si es chico
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
        ) {
            // The 24dp padding sits inside the card, so the title, content and buttons share the
            // same inset from its edges.
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // TÍTULO
                title()

                Spacer(Modifier.height(16.dp))

                // SOLUCIÓN AL SCROLL:
                // 'weight(1f, fill = false)' limita esta caja al espacio disponible
                // sin obligarla a ocuparlo todo, así el contenido largo se desplaza
                // y los botones quedan siempre visibles.
                Box(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState())
                ) {
                    // Content is laid out with unbounded height here, so long content scrolls
                    // inside the box instead of pushing the buttons below the card's edge.
                    content()
                }

                Spacer(Modifier.height(24.dp))

                // BOTÓN CONFIRMAR
                val enabledConfirm = confirmEnabled && !isLoading
                // enabledConfirm is false whenever loading, even if confirmEnabled is true. This
                // means a second tap during work cannot fire onConfirm again.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = enabledConfirm,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = confirmColor)
                ) {
                    if (isLoading) {
                        // The 20dp spinner with a 2dp stroke replaces the label inside the fixed
                        // 52dp button, so the button's height does not change while loading.
                        CircularProgressIndicator(Modifier.size(20.dp), Color.White, 2.dp)
                    } else {
                        Text(text = confirmText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    }
                }

                // BOTÓN CANCELAR
                if (showCancel) {
                    Spacer(Modifier.height(8.dp))
                    // For example, if onCancel is null, tapping cancel runs onDismiss, the same
                    // action as a back press.
                    val cancelAction = onCancel ?: onDismiss
                    // Only loading disables cancel; confirmEnabled has no effect on it.
                    val enabledCancel = !isLoading
                    OutlinedButton(
                        onClick = cancelAction,
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = enabledCancel,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.5.dp, cancelColor)
                    ) {
                        // The label uses cancelColor to match the border, while the container
                        // keeps the OutlinedButton default.
                        Text(text = dismissText, color = cancelColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
