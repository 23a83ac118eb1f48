/*
 * Collects stateless helpers used across the app: barcode checks and rendering, date formatting
 * and parsing, tax-id cleanup, receipt text padding, device identity and package probes, a yes/no
 * dialog, an update check over HTTP, and parsing of weighing-scale barcodes. Most helpers are
 * independent. The amount formatters, esEmpresaSAP and the scale parser read the shared
 * LocalPOS.localPOS instance, and the parser first refreshes that instance's barcode settings from
 * default shared preferences through cargarConfigBalanza. The update path starts at
 * chequearActualizaciones, which consults the device checks and, when allowed, makes a blocking
 * request whose JSON body becomes an Actualizacion.
 */
package com.rallenix.controlar

import android.graphics.Bitmap
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import java.util.Date
import kotlin.math.abs
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.rallenix.controlar.pedidos.CodigoDeBarras
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.pow

// Verifica si un código barras EAN-13 es válido
fun isValidEAN13(barcode: String): Boolean {
    // Rejects anything that is not exactly 13 digit characters before any arithmetic, so the
    // weighted sum below only ever sees digits.
    if (barcode.length != 13 || !barcode.all { it.isDigit() }) return false
    return try {
        val sum = barcode.mapIndexed { index, c ->
            val digit = Character.digit(c, 10)
            // Digits at even positions (0, 2, ..., 12, including the check digit) weigh 1 and odd
            // positions weigh 3, and the code is valid when the total is a multiple of 10; e.g.
            // 4006381333931 gives 21 from the even positions plus 3 times 23 from the odd ones, 90
            // in all, so it passes.
            if (index % 2 == 0) digit else digit * 3
        }.sum()
        sum % 10 == 0
    } catch (_: NumberFormatException) {
        false
    }
}

// Lee un número escrito por el usuario; la coma sirve de separador decimal
fun leerNumero(texto: String): Double? = texto.replace(',', '.').toDoubleOrNull()

// Un campo numérico vacío o con un número se puede guardar; otro texto no
fun esNumeroOVacio(texto: String): Boolean = texto.isBlank() || leerNumero(texto) != null

// Obtiene bitmap del barcode
fun getBitmapFromBarcode(barcode: String?): Bitmap? {
    // EAN-13 is chosen only for a non-null string that passes the checksum; everything else,
    // including 13 digits with a wrong check digit, is encoded as CODE_128.
    val format = if (barcode != null && isValidEAN13(barcode)) BarcodeFormat.EAN_13 else BarcodeFormat.CODE_128
    return try {
        // The bitmap is requested at 300 by 50 pixels; any encoding failure is printed and turned
        // into a null result instead of propagating.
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
    // Either date being null yields 0 instead of failing.
    if (this == null || dest == null) return 0
    // The absolute difference makes the result independent of which date is the receiver, and the
    // float division is then truncated toward zero, so 36 hours (129600000 ms) counts as 1 day and
    // 23 hours as 0.
    val milliseconds = abs(this.time - dest.time)
    // 86400000 milisegundos por día
    return (milliseconds.toFloat() / 86400000).toInt()
}

/**
 * Keeps no state of its own besides the scale-format table; shared settings are read from or
 * written to LocalPOS.localPOS.
 */
object Globales {

    /**
     * Snapshot returned by getDeviceInfo, which LocalPOS.initDeviceInfo copies into the shared
     * instance.
     */
    data class DeviceInfo(
        val macAddress: String,
        val manufacturer: String,
        val model: String
    )

    /**
     * Obtiene la dirección MAC del dispositivo
     */
    fun obtenerDireccionMAC(): String {
        Log.d("ControlAr_", "DeviceInfo: Obteniendo dirección MAC del dispositivo...")
        
        /**
         * Any exception while listing interfaces returns the same fixed fallback string that is
         * used when no active interface exposes a hardware address.
         */
        return try {
            var macAddress = ""
            var wlanMac: String? = null
            var ethMac: String? = null
            var otherMac: String? = null
            
            val interfaces = NetworkInterface.getNetworkInterfaces()
            // Every interface is visited; a later interface whose name starts with wlan or eth
            // replaces an earlier one of the same kind, while the backup slot keeps only the first
            // address from any other interface.
            for (intf in interfaces) {
                // Ignorar interfaces de loopback y que no estén activas
                if (intf.isLoopback || !intf.isUp) {
                    Log.d("ControlAr_", "DeviceInfo: Saltando interfaz ${intf.name} (loopback o down)")
                    continue
                }
                
                // Obtener MAC address
                val mac = intf.hardwareAddress
                // Interfaces reporting a null or empty hardware address are skipped and can never
                // be chosen.
                if (mac != null && mac.isNotEmpty()) {
                    val macStr = formatMacAddress(mac)
                    Log.d("ControlAr_", "DeviceInfo: Encontrada interfaz ${intf.name} con MAC: $macStr")
                    
                    // Priorizar interfaces Wi-Fi (wlan0) y Ethernet (eth0)
                    when {
                        intf.name.startsWith("wlan") -> {
                            wlanMac = macStr
                            Log.i("ControlAr_", "DeviceInfo: MAC WiFi detectada: $macStr")
                        }
                        intf.name.startsWith("eth") -> {
                            ethMac = macStr
                            Log.i("ControlAr_", "DeviceInfo: MAC Ethernet detectada: $macStr")
                        }
                        otherMac == null -> {
                            // Guardar la primera MAC encontrada como backup
                            otherMac = macStr
                            Log.i("ControlAr_", "DeviceInfo: MAC otra interfaz detectada: $macStr")
                        }
                    }
                }
            }
            
            // Priorizar WiFi, luego Ethernet, luego otra MAC encontrada
            macAddress = wlanMac ?: ethMac ?: otherMac ?: "00:00:00:00:00:00"
            
            Log.i("ControlAr_", "DeviceInfo: MAC final seleccionada: $macAddress")
            macAddress
        } catch (e: Exception) {
            Log.e("ControlAr_", "DeviceInfo: Error al obtener MAC address: ${e.message}", e)
            "00:00:00:00:00:00"
        }
    }
    
    /**
     * Formatea la dirección MAC en formato estándar (xx:xx:xx:xx:xx:xx)
     */
    private fun formatMacAddress(mac: ByteArray): String {
        val sb = StringBuilder()
        for (i in mac.indices) {
            // Each byte becomes two uppercase hex digits, and the formatter treats a negative Byte
            // as unsigned, so 0xAB prints as AB; colons go only between bytes, giving six groups
            // for a six-byte address.
            sb.append(String.format("%02X", mac[i]))
            if (i < mac.size - 1) {
                sb.append(":")
            }
        }
        return sb.toString()
    }
    
    /**
     * Obtiene la información completa del dispositivo
     */
    fun getDeviceInfo(context: Context): DeviceInfo {
        // Only the MAC requires work; manufacturer and model come straight from the build
        // constants, so results differ between calls only if the chosen interface changes.
        val macAddress = obtenerDireccionMAC()
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        
        Log.i("ControlAr_", "DeviceInfo: Información completa del dispositivo:")
        Log.i("ControlAr_", "  - MAC: $macAddress")
        Log.i("ControlAr_", "  - Manufacturer: $manufacturer")
        Log.i("ControlAr_", "  - Model: $model")
        
        return DeviceInfo(
            macAddress = macAddress,
            manufacturer = manufacturer,
            model = model
        )
    }
    
    /**
     * Obtiene la versión de la app (versionName)
     */
    fun obtenerVersionApp(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // PackageInfo.versionName can be null, so a null name and a missing package both fall
            // back to "1.0.0".
            val versionName = packageInfo.versionName
            Log.d("ControlAr_", "DeviceInfo: Versión de la app: $versionName")
            versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("ControlAr_", "DeviceInfo: Error al obtener versión de la app: ${e.message}", e)
            "1.0.0"
        }
    }


    fun newVersionURL(v: Int) : String{
        // The version number is embedded straight into the file name, e.g. 42 yields a path ending
        // in app42.apk.
        return "https://downloads.example/apk/app$v.apk"
    }

    fun chequearActualizaciones(context: Context) : Actualizacion{
        // Devices rejected by hardwarePermiteBuscarActualizaciones never touch the network and get
        // the empty Actualizacion with versionCode 0, the same value buscarActualizaciones returns
        // on any failure, so a caller sees no difference between a blocked device and a failed
        // check.
        return if( hardwarePermiteBuscarActualizaciones(context) )
            buscarActualizaciones()
        else
            Actualizacion(0, "", "")
    }

    fun hardwarePermiteBuscarActualizaciones(context: Context) : Boolean {

        val modelo = "${Build.MANUFACTURER} ${Build.MODEL}"
        // True only when no activity answers the payment action probed by esClover and the
        // manufacturer-plus-model string matches neither of two listed models; the comparison here
        // is case-sensitive, while autoDetectarImpresora matches the same two strings ignoring
        // case.
        val b = !esClover(context) && modelo != "SUNMI V2" && modelo != "alps PTA0005-18"
 
        if (!b)
            Log.d("Actualizaciones","Equipo Clover o Sunmi no se actualiza.")
        else
            Log.d("Actualizaciones","Equipo permite buscar actualizaciones.")

        return b

    }

    fun buscarActualizaciones() : Actualizacion {

        // The request blocks the calling thread; on Android a network call from the main thread
        // throws, and the outer catch turns that into the empty result.
        val gson = GsonBuilder().setPrettyPrinting().create()
        try {
            val url = URL("https://downloads.example/apk/version.json")
            val con = url.openConnection() as HttpURLConnection
            con.requestMethod = "GET"

            val code = con.responseCode
            // Any status other than 200, including other 2xx codes, counts as failure: the error
            // body is read only for logging and the empty Actualizacion is returned.
            if (code != 200){
                val reader = BufferedReader(InputStreamReader(con.errorStream, "utf-8"))
                val sb = StringBuilder()
                // Cada línea se recorta y se concatena sin saltos de línea
                while (true) {
                    val line = reader.readLine() ?: break
                    sb.append(line.trim { it <= ' ' })
                }
                val sResponse = sb.toString()

                Log.d("Actualizaciones",sResponse)
                Log.d("Actualizaciones",code.toString())
                return Actualizacion(0, "", "")
            }
            else {
                val reader = BufferedReader(InputStreamReader(con.inputStream, "utf-8"))
                val sb = StringBuilder()
                // Cada línea se recorta y se concatena sin saltos de línea
                while (true) {
                    val line = reader.readLine() ?: break
                    sb.append(line.trim { it <= ' ' })
                }
                val sResponse = sb.toString()

                Log.d("Actualizaciones",sResponse)

                try{
                    // Gson builds the Actualizacion by matching JSON keys to the field names; a
                    // body it rejects is logged and control falls through to the empty result at
                    // the end.
                    return gson.fromJson<Actualizacion>(sResponse, Actualizacion::class.java)
                }catch (e: Exception){
                    e.printStackTrace()
                    Log.d("Actualizaciones",e.message?:"exception")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("Actualizaciones",e.message?:"exception")
            return Actualizacion(0, "", "")
        }

        // Reached only when the JSON parse above threw.
        return Actualizacion(0, "", "")

    }

    /**
     * Both buttons share one listener, but only the positive button runs the callback; the
     * negative one just closes the dialog, since AlertDialog buttons dismiss it after the click.
     */
    fun showDialog(context: Context, message: String, function: () -> Unit) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(R.string.app_name)
        builder.setMessage(message)

        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> function()
            }
        }

        builder.setPositiveButton(R.string.yes, dialogClickListener)
        builder.setNegativeButton(R.string.no, dialogClickListener)

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    // Date
    fun getAnio() : Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so one is added to give 1 for January through 12 for December.
     */
    fun getMes() : Int = Calendar.getInstance().get(Calendar.MONTH) + 1
    fun getDia() : Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * Adds one calendar day to the current local time and keeps the time of day, so across a
     * daylight-saving change the gap is not exactly 24 hours.
     */
    fun tomorrow(): Date = GregorianCalendar().run {
        add(Calendar.DATE, 1)
        time
    }

    fun esClover(context: Context) : Boolean{

        val packageManager = context.packageManager
        val intent = Intent()
        intent.action = "com.clover.intent.action.PAY"
        // The result is true as soon as one activity resolves the given PAY action with
        // MATCH_DEFAULT_ONLY.
        val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        return activities.size > 0
    }

    fun esEmpresaSAP() : Boolean {
        return LocalPOS.localPOS.run {
            // dominio is compared exactly, so any change in case or surrounding spaces gives
            // false.
            dominio == "itps" || dominio == "gb"
        }
    }

    fun extraerUsuario(sUsuario:String): String {
        // Keeps the text before the first @; a string without @ comes back whole, and an empty
        // string stays empty.
        val sParts = sUsuario.split('@')
        return sParts[0]
    }

    fun now() : Date{
        return Date()
    }

    fun nowString() : String{
        return toISOString(now())
    }

    fun getDaysAgo (daysAgo : Int): Date {
        val calendar = Calendar.getInstance()
        // Going through Calendar keeps the current time of day and crosses month and year
        // boundaries correctly; a negative argument moves into the future.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
        return calendar.time
    }

    fun yyyyMMdd(date: Date) : String{
        // Uses the device's default time zone and locale, unlike toISO8601UTC.
        return SimpleDateFormat("yyyyMMdd").format(date)
    }

    fun cuitLimpio(sCuit: String): String {
        // Removes every dash and space, e.g. "1-2 3" becomes "123"; other separators such as dots
        // stay.
        return sCuit
            .replace("-","",true)
            .replace(" ","",true)
    }

    fun cuitLong(sCuit: String): Long {
        // An empty input gives 0; otherwise the cleaned text must be all digits within Long range,
        // or toLong throws NumberFormatException to the caller.
        return if (sCuit.isNotEmpty()) cuitLimpio(sCuit).toLong() else 0
    }

    fun toISOString(date: Date ): String{
        return toISO8601UTC(date)
    }

    fun toISO8601UTC(date: Date): String {
        val tz = TimeZone.getTimeZone("UTC")
        // The zone is forced to UTC and milliseconds are always written as .000, e.g. 14:30:15.678
        // local time in a zone three hours behind UTC becomes T17:30:15.000Z.
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'")
        df.timeZone = tz
        return df.format(date)
    }

    fun toFechaTicket(date: Date) : String{
        val fmt = SimpleDateFormat("dd-MM-yy  HH:mm:ss")
        // Receipt times are always rendered at UTC-3 whatever the device zone; this pattern has
        // two spaces between date and time, unlike toFechaCortaTicket.
        fmt.timeZone = TimeZone.getTimeZone("GMT-3:00")
        return fmt.format(date)
    }

    fun toFechaCortaTicket(date: Date) : String{
        val fmt = SimpleDateFormat("dd-MM-yy HH:mm")
        fmt.timeZone = TimeZone.getTimeZone("GMT-3:00")
        return fmt.format(date)
    }

    fun fromMP(dateStr: String): Date? {
        try {
            val fmt = "yyyy-MM-dd'T'HH:mm:ss"
            // No time zone is set, so the text is read as device-local time; parse stops after the
            // seconds, leaving any trailing fraction or offset unread, and any failure returns
            // null.
            return SimpleDateFormat(fmt, Locale.US).parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Suppress("DEPRECATION")
    fun fromISO8601UTC(dateStr: String): Date? {
        try {
            val tz = TimeZone.getTimeZone("UTC")
            // Same pattern as fromMP but read as UTC, so it accepts toISO8601UTC output and leaves
            // the .000Z suffix unread.
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            df.timeZone = tz
            return df.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Genera una cadena con un carácter repetido una cantidad de veces.
     * Ej: repetirCaracter('-', 5) para obtener "-----"
     * @param caracter Carácter a repetir.
     * @param veces Cantidad de veces que se repite el carácter.
     * @return Cadena con el carácter repetido.
     */
    fun repetirCaracter(caracter: Char, veces: Int) = "".padStart(veces, caracter)

    /**
     * The amount uses the shared decimal count without a currency symbol and is right-aligned in
     * the last caracteresDerecha columns.
     */
    fun textoMonto(texto: String, monto: Double, caracteres: Int, caracteresDerecha: Int = 8) =
        textoIzquierdaDerecha(texto, formatearDecimales(monto), caracteres, caracteresDerecha)

    /**
     * The left text is padded to caracteres minus caracteresDerecha and the right text left-padded
     * to caracteresDerecha; e.g. ("Total", "12.50", 32, 8) gives "Total" plus 19 spaces, then 3
     * spaces and "12.50", 32 characters in all. Padding never cuts, so longer texts push the line
     * past caracteres.
     */
    fun textoIzquierdaDerecha(textoIzquierda: String, textoDerecha: String, caracteres: Int, caracteresDerecha: Int)
        = textoIzquierda.padEnd(caracteres-caracteresDerecha) + textoDerecha.padStart(caracteresDerecha)

    private fun isPackageInstalled(
        packageName: String,
        packageManager: PackageManager
    ): Boolean {
        return try {
            // Only the thrown NameNotFoundException signals absence; any successful lookup means
            // the package is installed.
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun tienePOSPrinterDriver(context: Context): Boolean {
        return isPackageInstalled("com.fidelier.posprinterdriver", context.packageManager)
    }

    fun formatearMonedaDecimales(monto: Double): String {
        val localPOS = LocalPOS.localPOS

        // The symbol is prefixed with no space and the number uses icantidaddecimales places with
        // the default locale's decimal separator and no grouping, e.g. "$" and 2 with 1234.5 give
        // $1234.50 in a dot-decimal locale.
        return "${localPOS.ssimbolomoneda}${
            "%.${localPOS.icantidaddecimales}f".format(
                monto
            )
        }"
    }

    @Suppress("DEPRECATION")
    fun cargarConfigBalanza(context: Context) {

        // Values are stored as strings; a missing or non-numeric value falls back to the same
        // default the LocalPOS field starts with, while the prefix keeps an empty string as a
        // valid value.
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)

        val localPOS = LocalPOS.localPOS

        //#region balanza
        localPOS.codeBarInicio = sharedPrefs.getString("inicio_cod_barras","20")?.trim().orEmpty()
        localPOS.codeBarContiene = sharedPrefs.getString("codigo_contiene","1")?.trim()?.toIntOrNull() ?: 1
        localPOS.codeBarFormato = sharedPrefs.getString("codigo_formato","1")?.trim()?.toIntOrNull() ?: 1
        localPOS.codeBarDecimales = sharedPrefs.getString("codigo_decimales","2")?.trim()?.toIntOrNull() ?: 2
        localPOS.codeBarCodigoDeSuma = sharedPrefs.getString("codigo_de_suma","99998")?.trim()?.toIntOrNull() ?: 99998
        //#endregion balanza

    }

    /**
     * Maps codeBarFormato to (start index of the item code, its length) inside a 13-digit scale
     * barcode; the digits after the item code up to index 11 carry the value, and the check digit
     * at index 12 is not read. Format 1 uses positions 2 to 6 for the code and 7 to 11 for the
     * value.
     */
    private val FORMATOS_BALANZA = mapOf( Pair(1, Pair(2,5)),
        Pair(2, Pair(2,4)),
        Pair(3, Pair(1,5)),
        Pair(4, Pair(1,4)),
        Pair(5, Pair(2,3)),
        Pair(6, Pair(1,6))
    )

    fun ParserCodigoDeBarras(context: Context,codigoDeBarras: CodigoDeBarras): CodigoDeBarras {

        // Settings are reloaded on every call, so preference changes apply to the next scan, and
        // any codeBar values set directly on LocalPOS are overwritten.
        cargarConfigBalanza(context)

        val localPOS = LocalPOS.localPOS

        //#region code bar parser
        val sCod = codigoDeBarras.sCodBarra.trim()

        val sBalanza = localPOS.codeBarInicio

        var sPLU = ""
        var lCantidad = 0L
        val iCantidad = 1

        // An empty prefix turns scale parsing off and the object comes back untouched.
        if( sBalanza.isEmpty())
            return codigoDeBarras

        // Only 13-digit numeric codes starting with the prefix count as scale labels; any other
        // input is returned unchanged, with bEsBalanza left as it was.
        if ( sCod.length == 13)
        {
            if(!sCod.all { c -> c.isDigit() }) return codigoDeBarras

            //Es balanza
            if(!sCod.startsWith(sBalanza)) return codigoDeBarras

            val formatoBalanza =
                FORMATOS_BALANZA[localPOS.codeBarFormato] ?: FORMATOS_BALANZA.getValue(1)

            val start = formatoBalanza.first
            val end = formatoBalanza.first + formatoBalanza.second

            sPLU =  sCod.substring(start,end)
            // With prefix 20, format 1 and code 2012345006504, sPLU becomes 12345 and the value
            // digits are 00650, read as 650.
            val aux =  sCod.substring(end,12)

            val auxLong = aux.toLongOrNull() ?: return codigoDeBarras

            lCantidad = iCantidad * auxLong
        }
        else
            return codigoDeBarras

        codigoDeBarras.sCodigo = sPLU
        codigoDeBarras.bEsBalanza = true
        // The item code is compared numerically with codeBarCodigoDeSuma, so leading zeros do not
        // matter.
        codigoDeBarras.bEsCodigoDeSuma = sPLU.toIntOrNull() == localPOS.codeBarCodigoDeSuma

        if(localPOS.codeBarContiene == 1)
            // A setting of 1 reads the value as thousandths of a quantity (650 gives 0.65); any
            // other setting reads it as a price with codeBarDecimales places (650 with 2 gives
            // 6.5). Only one of rCantidad and rPrecio is written.
            codigoDeBarras.rCantidad = lCantidad.toDouble() / 1000
        else
            codigoDeBarras.rPrecio = lCantidad.toDouble() / 10.0.pow(localPOS.codeBarDecimales)
        //#endregion code bar parser

        Log.d("codeBar","balanza: cod=$sCod plu=$sPLU cantidad=${codigoDeBarras.rCantidad} precio=${codigoDeBarras.rPrecio} suma=${codigoDeBarras.bEsCodigoDeSuma}")

        return codigoDeBarras

    }

    fun matchBarcode(fieldValue: String?, barcode: String): Boolean {
        // Null or empty on either side never matches.
        if (fieldValue.isNullOrEmpty() || barcode.isEmpty())
            return false

        if (fieldValue == barcode)
            return true

        // Treats a 12-digit code and the same code with a leading 0 as equal in both directions,
        // which covers the UPC-A and EAN-13 forms of one item.
        if (barcode.length == 12 && fieldValue ==  "0$barcode")
            return true

        if (barcode.length == 13 && barcode.startsWith("0") && fieldValue == barcode.substring(1))
            return true

        // Last resort: leading zeros are stripped from the longer side only, e.g. a stored 00123
        // matches a scanned 123 and the reverse.
        if (fieldValue.length < barcode.length && fieldValue == barcode.trimStart('0'))
            return true

        if (barcode.length < fieldValue.length && barcode == fieldValue.trimStart('0'))
            return true

        return false
    }

    fun GetDecimalStringAnyLocaleAsDouble(value: String?): Double {
        if (value == null)
            return 0.0
        val format = DecimalFormat.getInstance(Locale.getDefault())
        // The device locale is tried first; DecimalFormat.parse reads the longest valid prefix and
        // throws only when the text does not start with a number, so the comma-to-dot retry runs
        // only then. Null, or text that neither attempt can read, yields 0.0.
        try {
            val number = format.parse(value)
            return number.toDouble()
        } catch (ex: ParseException) {
        }
        return try {
            // Try parsing with dot instead of comma
            val valueWithDot: String = value.replace(",".toRegex(), ".")
            valueWithDot.toDouble()
        } catch (ex: NumberFormatException) {
            0.0
        }
    }

    fun formatearDecimales(monto: Double): String {
        val localPOS = LocalPOS.localPOS

        // Same number formatting as formatearMonedaDecimales, without the currency symbol.
        return "%.${localPOS.icantidaddecimales}f".format(
            monto
        )
    }

}
