package com.rallenix.controlar.ui.components

import androidx.compose.ui.graphics.Color
import com.rallenix.controlar.ui.theme.PosberryGrisPerla

// Colores de filas alternadas de las listas y de los menús desplegables. Son valores simples
// (no @Composable) porque también se leen dentro de drawBehind.
val rowEven = Color.White
val rowOdd = Color(0xFFF7F6FB)
val rowDivider = PosberryGrisPerla
val dropdownEven = Color.White
val dropdownOdd = Color(0xFFF5F3FF)
