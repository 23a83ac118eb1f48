package com.rallenix.controlar

import android.graphics.Bitmap
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import java.util.Date
import kotlin.math.abs

// Verifica si un código barras EAN-13 es válido
fun isValidEAN13(barcode: String): Boolean {
    if (barcode.length != 13) return false
    return try {
        val sum = barcode.mapIndexed { index, c ->
            val digit = Character.digit(c, 10)
            if (index % 2 == 0) digit else digit * 3
        }.sum()
        sum % 10 == 0
    } catch (_: NumberFormatException) {
        false
    }
}

// Obtiene bitmap del barcode
fun getBitmapFromBarcode(barcode: String?): Bitmap? {
    val format = if (barcode != null && isValidEAN13(barcode)) BarcodeFormat.EAN_13 else BarcodeFormat.CODE_128
    return try {
        BarcodeEncoder().encodeBitmap(barcode, format, 300, 50)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// Subrayar el texto del TextView
fun TextView.underline(b: Boolean = true) {
    this.paint.isUnderlineText = b
}

// Obtiene la cantidad de días entre dos fechas
fun Date?.getDaysBetween(dest: Date?): Int {
    if (this == null || dest == null) return 0
    val milliseconds = abs(this.time - dest.time)
    // 86400000 milisegundos por día
    return (milliseconds.toFloat() / 86400000).toInt()
}
