/*
 * Draws the readout area of the keypad dialog, right-aligned and centered vertically in all the
 * space it gets. The entered text appears in large bold type, with an optional smaller line below
 * it for the unit equivalence. It reads the shared display state while composing, so Compose
 * redraws it whenever a keypad press changes that state.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Panel con el valor ingresado ([displayValue]) y, si la hay, su equivalencia en unidades.
 */
@Composable
internal fun NumericKeypadDialogPreview(
    displayValue: MutableState<String>,
    esValido: Boolean,
    previewUnidades: String?,
    accentColor: Color,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.End
    ) {
                          Text(
                              text = displayValue.value,
                              fontSize = 32.sp,
                              fontWeight = FontWeight.Bold,
                              color = if (esValido) accentColor else {
                                  // The caller decides whether the entry is valid; an invalid
                                  // entry is still shown, only in the theme's error color instead
                                  // of the accent color.
                                  MaterialTheme.colorScheme.error
                              },
                              textAlign = TextAlign.End
                          )
                          // The equivalence line starts with "=" and is drawn in the accent color
                          // at 70% opacity, so "24" shows as "= 24" under the main value.
                          if (previewUnidades != null) {
                              Text(
                                  text = "= $previewUnidades",
                                  fontSize = 12.sp,
                                  color = accentColor.copy(alpha = 0.7f),
                                  textAlign = TextAlign.End
                              )
                          }
                      }
}
