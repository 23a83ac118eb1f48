/*
 * Lays out the body of a pending-transfer card: a title, a message built from the PendienteInfo's
 * product count and deposit name, and two full-width buttons. The primary button forwards to the
 * view model's continuarPendiente and the outlined one to descartarPendiente, each through a small
 * action object. invoke is an extension on ColumnScope, so it can only be called from inside a
 * Column's content, though it lays out its own inner padded Column.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rallenix.controlar.inventario.PendienteInfo
import com.rallenix.controlar.transferencia.TransferenciaViewModel

/** Contenido del card de transferencia pendiente. */
internal class PendienteCardContent(
    private val pendiente: PendienteInfo,
    private val viewModel: TransferenciaViewModel,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Transferencia en progreso", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF212121))
            Spacer(modifier = Modifier.height(16.dp))
            val cantidadProductos = pendiente.cantidadProductos
            // One suffix pluralizes both "producto" and "cargado". Only a count of exactly 1 stays
            // singular, so 0 reads "0 productos cargados".
            val plurales = if (cantidadProductos == 1) "" else "s"
            Text(
                text = buildString {
                    append("Hay ")
                    append(cantidadProductos)
                    append(" producto")
                    append(plurales)
                    append(" cargado")
                    append(plurales)
                    append(" desde ")
                    append(pendiente.nombreDeposito)
                    append(". ¿Deseas continuar?")
                },
                fontSize = 15.sp,
                color = Color(0xFF616161),
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Each recomposition builds a new ContinuarPendienteAction. It only holds the view
            // model reference, so no state carries over between clicks.
            Button(
                onClick = ContinuarPendienteAction(viewModel = viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                ),
            ) {
                Text("Continuar", fontWeight = FontWeight.Bold)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Both the border and the label use the theme's error color, unlike the primary-filled
            // Continuar button above. The 8dp spacer keeps the two buttons apart.
            OutlinedButton(
                onClick = DescartarPendienteAction(viewModel = viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.error),
            ) {
                Text("Descartar y empezar nueva", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
