/*
 * Checks the barcode parser in Globales against scale-label layouts read from default shared
 * preferences, and checks EAN-13 validation. Each test rewrites those preferences through balanza
 * first, so the parser sees only the keys that test sets and falls back to its defaults for the
 * rest.
 */
package com.rallenix.controlar

import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.rallenix.controlar.pedidos.CodigoDeBarras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalesTest {
    private val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun parse(code: String) =
        Globales.ParserCodigoDeBarras(ctx, CodigoDeBarras().apply { sCodBarra = code })

    /**
     * Clears every default preference before writing the given pairs. It uses commit rather than
     * apply so the values are stored before the next parse reads them.
     */
    private fun balanza(vararg pares: Pair<String, String>) {
        val e = PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear()
        pares.forEach { (k, v) -> e.putString(k, v) }
        e.commit()
    }

    @Test
    fun etiquetaDeBalanzaSegunFormatoYContenido() {
        // formato 1 (PLU de 5 en la posición 2), cantidad en gramos
        balanza()
        // With the default layout traced: prefix 20, PLU 12345, then 00150 read as grams gives
        // 0.150, and the last digit is the check digit.
        val cant = parse("2012345001509")
        assertTrue(cant.bEsBalanza)
        assertEquals("12345", cant.sCodigo)
        assertEquals(0.150, cant.rCantidad, 1e-9)
        assertEquals(0.0, cant.rPrecio, 1e-9)

        // formato 2 (PLU de 4), importe con 2 decimales, código de suma
        balanza("codigo_formato" to "2", "codigo_contiene" to "2", "codigo_de_suma" to "1234")
        // Format 2 traced: prefix 20, PLU 1234, then 001250 with two decimals gives 12.50. The PLU
        // equals codigo_de_suma, so the sum flag is set.
        val precio = parse("2012340012505")
        assertEquals("1234", precio.sCodigo)
        assertEquals(12.50, precio.rPrecio, 1e-9)
        assertTrue(precio.bEsCodigoDeSuma)
    }

    @Test
    fun codigosQueNoSonDeBalanza() {
        balanza()
        assertFalse(parse("7791234567898").bEsBalanza)   // otro prefijo
        assertFalse(parse("20123450015").bEsBalanza)     // no tiene 13 dígitos
        assertFalse(parse("20ABCDE001509").bEsBalanza)   // no numérico
        balanza("inicio_cod_barras" to "")
        assertFalse(parse("2012345001509").bEsBalanza)   // prefijo vacío: sin balanza
    }

    @Test
    fun ean13SoloConDigitosYDigitoVerificador() {
        // With weights 1 and 3 alternating, the first twelve digits sum to 132, so the check digit
        // must be 8. The same digits ending in 0 fail.
        assertTrue(isValidEAN13("7791234567898"))
        assertFalse(isValidEAN13("7791234567890"))
        assertFalse(isValidEAN13("779123456789"))
        assertFalse(isValidEAN13("100000000000A")) // la suma da múltiplo de 10 pero no es numérico
    }
}
