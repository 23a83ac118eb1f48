package com.rallenix.controlar

// Valor para redondear reales
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return kotlin.math.round(this * multiplier) / multiplier
}

// Tiempo de inactividad, antes de hacer logout
const val INACTIVITY_TIME = 300000L // 5 minutos = 5 * 1000 * 60
