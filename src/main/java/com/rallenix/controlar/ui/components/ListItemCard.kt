/*
 * Gives list rows a common look: full width, at least 56dp tall, a background that alternates with
 * the index, a 1dp divider along the bottom edge, and optional click handling. Callers place their
 * content in a horizontal, vertically centred row.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp

/**
 * Fila de lista con fondo alternado según su posición (index) y línea divisoria abajo. Sin
 * onClick la fila no es tocable.
 */
@Composable
fun ListItemCard(
    index: Int,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // Modifier order matters here. Background, divider and click area are applied before the
    // padding, so all three span the whole row, padding included.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .background(if (index % 2 == 0) rowEven else rowOdd)
            .drawBehind {
                val strokeWidth = 1.dp.toPx()
                // The line is centred on its stroke so it stays inside the row. For example, a
                // 168px-tall row with a 3px stroke gives y = 166.5, and the line covers 165 to
                // 168.
                val y = size.height - strokeWidth / 2
                drawLine(rowDivider, Offset(0f, y), Offset(size.width, y), strokeWidth)
            }
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}
