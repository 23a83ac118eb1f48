/*
 * Draws a centred placeholder for a list with no entries: an icon above a message, both in the
 * muted onSurfaceVariant color. The caller decides where it sits and may swap the icon.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Mensaje centrado, con ícono, para una lista vacía.
 */
@Composable
fun EmptyListMessage(
    text: String,
    icon: ImageVector = Icons.Outlined.Inventory2,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so the 24dp padding lies inside any size or alignment it
    // sets. Children are 12dp apart and centred horizontally.
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription is null because the text beside the icon already carries the meaning.
        // The tint halves the alpha so the icon reads weaker than the message.
        Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f))
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 15.sp, textAlign = TextAlign.Center)
    }
}
