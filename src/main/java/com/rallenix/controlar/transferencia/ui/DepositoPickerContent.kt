/*
 * Builds a full-height deposit picker: a title row with a close button, a search field, a section
 * header with a count, and then either an empty-state message or a lazy list of rows. The search
 * text lives in a MutableState supplied by the caller, and this code only reads and writes it. It
 * never filters filtrados, so the list and count show whatever the caller passes. Selection and
 * dismissal go out through the callbacks, and the selected id, pending ids and colors pass
 * unchanged to DepositoListScope.
 */
package com.rallenix.controlar.transferencia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rallenix.controlar.inventario.data.DepositoInventario
import com.rallenix.controlar.ui.components.EmptyListMessage
import com.rallenix.controlar.ui.components.ListSectionHeader
import com.rallenix.controlar.ui.theme.ControlarExtraColors

/**
 * Only searchText is observed state here; the other inputs are plain values captured at
 * construction, so changes to them appear only through a newly built instance.
 */
internal class DepositoPickerContent(
    private val filtrados: List<DepositoInventario>,
    private val titulo: String,
    private val onDismiss: () -> Unit,
    private val searchText: MutableState<String>,
    private val seleccionadoId: String,
    private val onSeleccionar: (DepositoInventario) -> Unit,
    private val pendientesIds: List<String>,
    private val extraColors: ControlarExtraColors,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) lets the title take all free width, which pushes the close button to
                // the row's end.
                Text(
                    text = titulo,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                IconButton(
                    onClick = onDismiss,
                    content = { Icon(Icons.Default.Close, contentDescription = null) }
                )
            }
            // Each keystroke writes straight into the shared state, which recomposes this picker
            // and anything else that reads searchText.
            OutlinedTextField(
                value = searchText.value,
                onValueChange = { it: String -> searchText.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .height(48.dp),
                textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
                placeholder = { Text("Buscar deposito") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    if (searchText.value.isNotEmpty()) {
                        // The clear button appears for any non-empty text, whitespace included,
                        // and resets the query to an empty string.
                        IconButton(
                            onClick = { searchText.value = "" },
                            content = { Icon(Icons.Default.Clear, contentDescription = null) }
                        )
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(8.dp)
            )
            ListSectionHeader("Depositos", filtrados.size)
            if (filtrados.isEmpty()) {
                // weight(1f) gives the box the height left below the header, so the message is
                // centered in that space rather than at the top.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                    propagateMinConstraints = false
                ) {
                    // This uses isNotBlank, unlike the clear button's isNotEmpty. A query of two
                    // spaces shows the clear button but the generic "No hay depositos
                    // disponibles." message, while the query "abc" gives the quoted not-found
                    // message.
                    EmptyListMessage(
                        if (searchText.value.isNotBlank()) "No se encontraron depositos con \"" + searchText.value + "\"." else "No hay depositos disponibles."
                    )
                }
            } else {
                // fillMaxSize takes only the height left over, because the earlier children were
                // measured first; the DepositoListScope instance is the content lambda itself.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = DepositoListScope(
                        filtrados,
                        seleccionadoId,
                        onSeleccionar,
                        pendientesIds,
                        extraColors
                    )
                )
            }
        }
    }
}
