/*
 * Builds the composable content for a dropdown menu, producing one item for each (value, label)
 * pair in the given order.
 */
package com.rallenix.controlar.configuracion

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * An item shows its label, but a click passes its value to onSelect and then sets expandedDelegate
 * to false, which closes the menu. Rows alternate backgrounds: even indexes are white and odd ones
 * are tinted. An empty list yields an empty menu.
 */
internal fun dropdownFieldMenuItems(
    options: List<Pair<String, String>>,
    onSelect: (String) -> Unit,
    expandedDelegate: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    options.forEachIndexed { index, (value, label) ->
        DropdownMenuItem(
            text = { Text(label) },
            onClick = { onSelect(value); expandedDelegate.value = false },
            modifier = Modifier.background(if (index % 2 == 0) Color.White else Color(0xFFF5F3FF))
        )
    }
}
