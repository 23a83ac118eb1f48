package com.rallenix.controlar.inventario

import com.google.gson.Gson

/**
 * Parsea el texto decodificado de un QR de seriados simplificado (sin comillas ni corchetes).
 *
 * Formato: {serie;plu;cantU;cantP}{serie;plu;cantU;cantP}...
 *   slot 1 = serie, slot 2 = plu, slot 3 = cantU, slot 4 = cantP
 *   La fecha queda vacía.
 *   Acepta punto o coma decimal.
 *
 * Devuelve null si al menos un item no puede parsearse de forma válida.
 */
fun parsearSeriadosSimplificados(texto: String): List<QrLoteItem>? {
    val trimmed = texto.trim()
    if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) return null
    // Debe contener ';' (separador de campos) y no contener comillas ni corchetes
    if (!trimmed.contains(';') || trimmed.contains('"') || trimmed.contains('[')) return null

    val items = mutableListOf<QrLoteItem>()
    var start = trimmed.indexOf('{')
    while (start >= 0) {
        // A block's fields end at the first '}' after its opening '{'.
        val end = trimmed.indexOf('}', start + 1)
        if (end < 0) return null
        val content = trimmed.substring(start + 1, end)
        val parts = content.split(';').map { it.trim() }
        // There must be exactly four fields, and one bad block rejects the whole text.
        if (parts.size != 4) return null

        val serie = parts[0]
        val plu   = parts[1]
        // A comma is read as the decimal point, so "1,5" gives 1.5 while "1.000,5" fails.
        val cantU = parts[2].replace(',', '.').toDoubleOrNull() ?: return null
        val cantP = parts[3].replace(',', '.').toDoubleOrNull() ?: return null

        // En un item válido la serie (slot 1) y el PLU (slot 2) deben estar presentes
        if (serie.isEmpty() || plu.isEmpty()) return null

        items.add(QrLoteItem(plu = plu, serie = serie, fecha = "", cantU = cantU, cantP = cantP))
        // Text between blocks is skipped, and the loop ends when no further '{' follows.
        start = trimmed.indexOf('{', end + 1)
    }

    return items.ifEmpty { null }
}

fun parsearQrSeriados(texto: String, gson: Gson = Gson()): QrSeriados {
    // Primero intentar formato simplificado; si falla, usar JSON original
    parsearSeriadosSimplificados(texto)?.let { return QrSeriados(null, it) }
    // Gson returns null for empty input, hence the safe calls; malformed JSON throws.
    val envelope = gson.fromJson(texto, QrLoteEnvelope::class.java)
    return QrSeriados(
        loteNumber2 = envelope?.c?.takeIf { it.isNotBlank() },
        items = envelope?.p ?: emptyList()
    )
}
