/*
 * Lays out the top of the dialog as a padded column with 4 dp between rows: a bold dark title, an
 * optional gray subtitle, and any composable the caller supplies.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Cabecera del diálogo: título, subtítulo opcional y contenido extra opcional.
 */
@Composable
internal fun NumericKeypadDialogHeader(
    titulo: String,
    subtitulo: String?,
    extraContent: @Composable (() -> Unit)?,
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A title longer than two lines is cut off with an ellipsis instead of making the header
        // taller.
        Text(
            text = titulo,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF212121),
            fontSize = 17.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        if (subtitulo != null) {
            Text(
                text = subtitulo,
                fontSize = 13.sp,
                color = Color(0xFF616161),
                lineHeight = 18.sp,
            )
        }
        // When the subtitle or the extra content is null, that row is left out, and spacedBy only
        // adds gaps between the children that are actually drawn.
        extraContent?.invoke()
    }
}
