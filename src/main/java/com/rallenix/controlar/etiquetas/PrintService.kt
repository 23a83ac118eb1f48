/*
 * Turns a product, or a ready LabelData, into a printed label on the printer chosen in the shared
 * preferences. printProducto builds a LabelData from a ProductoEntity and passes it to printLabel,
 * which holds a per-instance busy flag and routes by print mode. The "manual" mode sends a ZPL
 * script as raw bytes over a Bluetooth RFCOMM socket. The "normal" mode renders the label to a
 * bitmap with buildLabelBitmap and sends it through the HPRT helper over USB, WiFi or Bluetooth.
 * Missing configuration, a busy service, unreachable devices and print errors come back as a
 * failed Result with a Spanish message, and the calls block on I/O.
 */
package com.rallenix.controlar.etiquetas

import HPRTAndroidSDK.HPRTPrinterHelper

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.hardware.usb.UsbManager
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log

import androidx.preference.PreferenceManager

import com.rallenix.controlar.Globales
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.getBitmapFromBarcode
import com.rallenix.controlar.isValidEAN13
import com.rallenix.controlar.configuracion.ImpresoraConfig
import com.rallenix.controlar.data.room.ProductoEntity

import java.io.OutputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class PrintService(private val context: Context) {

    companion object {
        private const val TAG = "ControlAr_Print"
        /**
         * Service UUID passed to createRfcommSocketToServiceRecord when the ZPL path opens its
         * Bluetooth socket.
         */
        private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    /**
     * Busy flag shared by every print through this instance; printLabel sets it on entry and
     * clears it in finally, so a separate PrintService object has its own flag and is not blocked
     * by this one.
     */
    private val isPrinting = AtomicBoolean(false)

    /**
     * Printer-neutral label contents. barcode may be null, and priceSinImpNac is null when the
     * net-of-tax line should be left off. buildLabelBitmap takes its symbol from LocalPOS, so
     * currencySymbol is read only by the ZPL path.
     */
    data class LabelData(
        val productName: String,
        val price: Double,
        val barcode: String?,
        val currencySymbol: String = "$",
        val priceSinImpNac: Double? = null
    )

    /**
     * Gets the current printer config from SharedPreferences.
     * Returns the ImpresoraConfig and the print mode, or null if not found.
     */
    fun getCurrentPrinterConfig(): Pair<ImpresoraConfig, String>? {
        val localPOS = LocalPOS.getLocalPOS()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Both keys must hold non-empty strings; a missing key and an empty value are treated
        // alike and yield null.
        val impresoraId = prefs.getString("printer", "") ?: ""
        val printMode = prefs.getString("print", "") ?: ""

        if (impresoraId.isEmpty() || printMode.isEmpty()) return null

        // The stored id is matched against LocalPOS's printer list, so an id that no longer
        // appears there also yields null.
        val impresora = localPOS.impresoras.find { it.id == impresoraId } ?: return null
        return Pair(impresora, printMode)
    }

    /**
     * Prints a product label using the current printer configuration.
     * Runs on the calling thread.
     */
    fun printProducto(producto: ProductoEntity): Result<Unit> {
        val config = getCurrentPrinterConfig()
            ?: return Result.failure(Exception("No hay impresora configurada"))

        val (impresora, printMode) = config
        // The printed code prefers sean and falls back to scodproducto when sean is null or empty.
        val scod = if (!producto.sean.isNullOrEmpty()) producto.sean else producto.scodproducto
        val iva = producto.rporciva ?: 0.0

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val mostrarPrecioSinImpNac = prefs.getBoolean("mostrarPrecioSinImpNac", false)
        // Removes the tax rate from the gross unit price, e.g. 121.0 with rporciva 21 gives 121 /
        // 1.21 = 100.0; a null or zero rate, or the preference turned off, leaves it null so no
        // net line is printed.
        val priceSinImpNac = if (mostrarPrecioSinImpNac && iva > 0)
            producto.rpreciou / (1 + iva / 100) else null

        val labelData = LabelData(
            productName = producto.snombre,
            price = producto.rpreciou,
            barcode = scod,
            currencySymbol = LocalPOS.getLocalPOS().ssimbolomoneda,
            priceSinImpNac = priceSinImpNac
        )

        return printLabel(labelData, impresora, printMode)
    }

    /**
     * Core print function. Runs on the calling thread (caller should use a background thread).
     */
    fun printLabel(
        label: LabelData,
        printerConfig: ImpresoraConfig,
        printMode: String
    ): Result<Unit> {
        // A second call made while a print is running is rejected instead of sharing the printer
        // connection. Checking and setting the flag is one atomic step.
        if (!isPrinting.compareAndSet(false, true)) {
            return Result.failure(Exception("Ya se esta imprimiendo"))
        }

        // try/finally clears the busy flag on every exit, including an unknown mode or an
        // exception from either printer path, so later calls are not rejected forever.
        return try {
            // "manual" selects the ZPL script over Bluetooth, and "normal" selects the HPRT bitmap
            // path.
            when (printMode) {
                "manual" -> printZpl(label, printerConfig)
                "normal" -> printHprt(label, printerConfig)
                else -> Result.failure(Exception("Modo de impresion desconocido: $printMode"))
            }
        } finally {
            isPrinting.set(false)
        }
    }

    // ============================================================
    // ZPL (Zebra) - Sends raw ZPL over Bluetooth SPP
    // ============================================================

    private fun printZpl(label: LabelData, impresoraConfig: ImpresoraConfig): Result<Unit> {
        // The timestamp uses the device's default locale and time zone.
        val fecha = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
            .format(Calendar.getInstance().time)
        val decPrice = DecimalFormat("#,##0.00").format(label.price)
        val barcode = label.barcode ?: ""

        // ^BE is the ZPL EAN-13 barcode command; any code that fails isValidEAN13, including an
        // empty one, is printed with the Code 128 command instead.
        val barcodeCmd = if (isValidEAN13(barcode)) "^BE" else "^BCN"

        // The template fixes a 400-dot print width and a 250-dot label length; the product name,
        // price and code are placed as-is inside ^FD fields.
        val script = """
                        ^XA
                        ^POI
                        ^LH0,0
                        ^MMT
                        ^MNW
                        ^PW400
                        ^LL250
                        ^LS0
                        ^FT10,40^A0N,15,15^FH^FDImpreso: ${fecha}^FS
                        ^FT300,40^A0N,15,15^FH^FDwww.etiquetas.example^FS
                        ^FT10,80^A0N,30,30^FH^FD${label.productName}^FS
                        ^FT10,160^A0N,80,80^FH^FD${label.currencySymbol}${decPrice}^FS
                        ^BY2,3,50^FT10,220${barcodeCmd},,N,N
                        ^FD${barcode}^FS
                        ^FT10,170^A0N,15,15^FH^FDCodigo: ${barcode}^FS
                        ^PQ1,0,1,Y^XZ
                    """

        // Only sBluetooth is read here; the connection type stored in the config is not consulted
        // on this path.
        return printZplOverBluetooth(impresoraConfig.sBluetooth, script)
    }

    private fun printZplOverBluetooth(deviceAddress: String, zplCommand: String): Result<Unit> {
        // Checks run in order: adapter present, adapter enabled, address non-empty, then address
        // parse. Each one returns a failure before any socket is created.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            ?: return Result.failure(Exception("Bluetooth no esta soportado en este dispositivo"))

        if (!bluetoothAdapter.isEnabled) {
            return Result.failure(Exception("Por favor, habilita Bluetooth y vuelve a intentarlo"))
        }

        if (deviceAddress.isEmpty()) {
            return Result.failure(Exception("La direccion del dispositivo no puede estar vacia"))
        }

        val device: BluetoothDevice = try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which is
            // reported as a failure instead of propagating.
            bluetoothAdapter.getRemoteDevice(deviceAddress)
        } catch (e: IllegalArgumentException) {
            return Result.failure(Exception("No se puede encontrar el dispositivo con la direccion: $deviceAddress"))
        }

        // Declared outside try so that finally can close whatever was opened before a failure.
        var socket: BluetoothSocket? = null
        var outputStream: OutputStream? = null

        return try {
            // connect() blocks until the link is up or throws; in the second case the catch turns
            // the exception into a failed Result.
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            socket?.connect()
            outputStream = socket?.outputStream

            // Set UTF-8 encoding
            outputStream?.write("^XA^CI28^XZ".toByteArray(Charsets.UTF_8))
            // The label script follows the encoding command as a separate format block, and both
            // are sent as UTF-8 bytes so the text matches the declared encoding.
            outputStream?.write(zplCommand.toByteArray(Charsets.UTF_8))

            Log.i(TAG, "ZPL label printed successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "ZPL print error: ${e.message}", e)
            Result.failure(Exception("Error al imprimir: ${e.message}. Verifique que la impresora este prendida o al alcance."))
        } finally {
            try {
                // The stream is closed before the socket; a close error is only logged, so it
                // never turns a successful print into a failure.
                outputStream?.close()
                socket?.close()
            } catch (e: Exception) {
                Log.e(TAG, "Error closing BT resources: ${e.message}")
            }
        }
    }

    // ============================================================
    // HPRT - Uses HPRTPrinterHelper SDK (Bluetooth, WiFi, or USB)
    // ============================================================

    private fun printHprt(label: LabelData, impresoraConfig: ImpresoraConfig): Result<Unit> {
        HPRTPrinterHelper(context, "TP808")

        // Open connection based on connection type
        val connected = when (impresoraConfig.sConexion) {
            "usb" -> {
                val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                // deviceList is keyed by device name, so sUSB must hold the name the system
                // reported for the printer.
                val device = usbManager.deviceList[impresoraConfig.sUSB]
                if (device != null) {
                    HPRTPrinterHelper.PortOpen(device) == 0
                } else {
                    false
                }
            }
            "wifi" -> {
                // The WiFi target is a comma-separated descriptor made of the type, the sWIFI
                // address and a fixed port.
                HPRTPrinterHelper.PortOpen("WiFi," + impresoraConfig.sWIFI + ",9100") == 0
            }
            "bluetooth" -> {
                HPRTPrinterHelper.PortOpen("Bluetooth," + impresoraConfig.sBluetooth) == 0
            }
            else -> false
        }

        // Returns before the try, so PortClose is not called when no port was opened.
        if (!connected) {
            return Result.failure(Exception("No se pudo conectar a la impresora (${impresoraConfig.sConexion})"))
        }

        return try {
            HPRTPrinterHelper.SetTextLineSpace(1.toByte())

            // Read label format: 3/4 = wide, 2/4 = HD
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing preference falls back to format "1", the narrow standard-resolution
            // layout.
            val labelFormat = prefs.getString("labelFormat", "1") ?: "1"

            val labelBitmap = buildLabelBitmap(label, labelFormat)
            HPRTPrinterHelper.PrintBitmap(labelBitmap, 1.toByte(), 0.toByte(), 0)

            // Post-print: feed paper, then cut
            HPRTPrinterHelper.PrintText("     \n", 0, 0, 0)
            HPRTPrinterHelper.PrintText("     \n", 0, 0, 0)
            HPRTPrinterHelper.PrintText("     \n", 0, 0, 0)
            HPRTPrinterHelper.PrintText("     \n", 0, 0, 0)
            // The cut runs inside the try, so an exception from it also yields a failed Result and
            // still reaches PortClose.
            HPRTPrinterHelper.CutPaper(1)

            Log.i(TAG, "HPRT label printed successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "HPRT print error: ${e.message}", e)
            Result.failure(Exception("Error al imprimir: ${e.message}"))
        } finally {
            try {
                // Runs on success and on failure alike; a close error is logged and does not
                // change the returned Result.
                HPRTPrinterHelper.PortClose()
            } catch (e: Exception) {
                Log.e(TAG, "Error closing HPRT port: ${e.message}")
            }
        }
    }

    /**
     * Build label bitmap.
     *
     * Layout (top to bottom):
     *   Header: "Impreso: <fecha>" (small)
     *   Black bar with the product name (white text, centered)
     *   Price (large; centered in HD formats, right-aligned otherwise)
     *   "Pr. Sin Imp. Nac" line (optional)
     *   Barcode image
     *   Footer: EAN + PLU
     */
    fun buildLabelBitmap(label: LabelData, format: String = "1"): Bitmap {
        // Format "1" is narrow standard, "2" narrow HD, "3" wide standard and "4" wide HD; any
        // other string gets the same layout as "1".
        val isWide = format == "3" || format == "4"
        val isHD = format == "2" || format == "4"

        // White canvas dimensions
        val bitmapWidth = if (isWide) 576 else 300
        val padding = 8

        // Font sizes depend on width and resolution of the format
        val productNameSize  = if (isWide) 44f else 30f
        val priceSize        = if (isHD && isWide) 98f else if (isWide) 58f else if (isHD) 68f else 40f
        val footerSize       = if (isWide) 28f else 20f
        val headerSize       = if (isWide) 28f else 20f
        // HD formats shrink the barcode height to 90%. The same factor sets both the reserved
        // height and the scaled image, so the two stay equal.
        val barcodeScale     = if (isHD) 0.9f else 1.0f

        // --- Measure product name ---
        val namePaint = TextPaint().apply {
            textSize = productNameSize
            color = Color.WHITE
        }
        // Wraps the name at the full bitmap width with no padding. A long name adds lines, and the
        // extra height pushes every later element down because all y positions derive from
        // nameHeight.
        val staticNameLayout = StaticLayout(
            label.productName, namePaint, bitmapWidth,
            Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false
        )
        val nameHeight = staticNameLayout.height

        // --- Measure price text ---
        val decimals = LocalPOS.getLocalPOS().icantidaddecimales
        val priceSymbol = LocalPOS.getLocalPOS().ssimbolomoneda
        // The price is formatted with LocalPOS's decimal count in the default locale, and the
        // symbol also comes from LocalPOS rather than from the label.
        val priceValue = String.format("%." + decimals + "f", label.price)
        val priceText = priceSymbol + priceValue

        // Dynamic price font sizing: shrink to fit or minimum readable size
        val minPriceSize = if (isWide) 44f else 30f
        var finalPriceSize = priceSize
        val pricePaint = Paint().apply { textSize = finalPriceSize }
        // Shrinks in 2f steps until the text fits within 8 px of the width or the minimum is
        // reached. For example, a narrow label starts at 40 and stops at 30 after at most five
        // steps, whether or not the text fits.
        while (pricePaint.measureText(priceText) > bitmapWidth - 8 && finalPriceSize > minPriceSize) {
            finalPriceSize -= 2f
            pricePaint.textSize = finalPriceSize
        }
        // Line height from ascent to descent, reserved above the price baseline.
        val priceHeight = (pricePaint.descent() - pricePaint.ascent()).toInt()

        // "Pr. Sin Imp. Nac" price line (optional)
        val hasPriceSinImpNac = label.priceSinImpNac != null
        val psinPaint = Paint().apply { textSize = footerSize }
        val psinHeight = if (hasPriceSinImpNac) (psinPaint.descent() - psinPaint.ascent()).toInt() else 0

        // --- Measure barcode ---
        val barcodeBitmap = getBitmapFromBarcode(label.barcode)
        // A null barcode image reserves no height; otherwise it reserves 60% of the image height
        // times barcodeScale, e.g. 100 px at HD becomes 54.
        val barcodeHeight = barcodeBitmap?.let { (it.height * 0.6f * barcodeScale).toInt() } ?: 0

        // --- Calculate total height ---
        val nameStartY = 28
        // Each y is a baseline or top edge offset from the previous one. For example, nameHeight
        // 40 and priceHeight 47 put the price baseline at 28+40+4+47 = 119; with no net line and a
        // 60 px barcode, the barcode top is 125, the footer baseline 201 and the total height 209.
        val nameBarBottom = nameStartY + nameHeight
        val priceStartY = nameBarBottom + 4 + priceHeight
        val psinStartY = if (hasPriceSinImpNac) priceStartY + 4 + psinHeight else priceStartY
        val barcodeStartY = psinStartY + 6
        val footerStartY = barcodeStartY + barcodeHeight + 16
        val totalHeight = footerStartY + padding

        // --- Create bitmap at exact calculated size ---
        val labelBitmap = Bitmap.createBitmap(bitmapWidth, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(labelBitmap)
        val paint = Paint()

        // Fill entire bitmap WHITE
        paint.color = Color.WHITE
        // A new ARGB_8888 bitmap starts fully transparent, so this white fill gives the printer a
        // solid background.
        canvas.drawRect(Rect(0, 0, bitmapWidth, totalHeight), paint)

        // --- Draw header: timestamp (black text on white) ---
        paint.color = Color.BLACK
        paint.textSize = headerSize
        paint.textAlign = Paint.Align.LEFT
        val timestampText = "Impreso: " + Globales.toFechaTicket(Date())
        // The header baseline at 22 sits above the name bar, which starts at y 28.
        canvas.drawText(timestampText, 0f, 22f, paint)

        // --- Draw black bar behind the product name ---
        paint.color = Color.BLACK
        canvas.drawRect(Rect(0, nameStartY, bitmapWidth, nameBarBottom), paint)

        // --- Draw product name (white text on the black bar) ---
        canvas.save()
        canvas.translate(0f, nameStartY.toFloat())
        staticNameLayout.draw(canvas)
        canvas.restore()

        // --- Draw price: large, centered for HD, right-aligned otherwise ---
        paint.textSize = finalPriceSize
        paint.color = Color.BLACK
        val priceTextWidth = paint.measureText(priceText)
        // A non-HD price ends flush at the right edge, e.g. 250 px of text in a 300 px bitmap
        // starts at x 50, while HD centres it at x 25.
        val priceX = if (isHD) (bitmapWidth - priceTextWidth) / 2f
                     else (bitmapWidth - priceTextWidth)
        canvas.drawText(priceText, priceX, priceStartY.toFloat(), paint)

        // --- Draw "Pr. Sin Imp. Nac" (small, label left, value right-aligned, below price) ---
        if (hasPriceSinImpNac) {
            paint.textSize = footerSize
            paint.color = Color.BLACK
            paint.textAlign = Paint.Align.LEFT

            // The net price uses the same symbol and decimals as the main price; its label sits at
            // the left edge and the amount ends at the right edge on the same baseline.
            val psinPriceText = priceSymbol + String.format("%." + decimals + "f", label.priceSinImpNac)
            val psinText = "Pr. Sin Imp. Nac"
            canvas.drawText(psinText, 0f, psinStartY.toFloat(), paint)
            canvas.drawText(psinPriceText, bitmapWidth - paint.measureText(psinPriceText), psinStartY.toFloat(), paint)
        }

        // --- Draw barcode ---
        if (barcodeBitmap != null) {
            val widthRatio = bitmapWidth.toFloat() / barcodeBitmap.width.toFloat()
            // Scale is capped at 1, so a narrow barcode keeps its width and a wider one shrinks to
            // the bitmap width. The height is scaled separately with the factor used for
            // barcodeHeight, so it fills exactly the reserved space.
            val finalScale = minOf(widthRatio, 1.0f)
            val scaledBarcode = Bitmap.createScaledBitmap(
                barcodeBitmap,
                (barcodeBitmap.width * finalScale).toInt(),
                (barcodeBitmap.height * (barcodeScale * 0.6f)).toInt(),
                true
            )
            canvas.drawBitmap(scaledBarcode, 0f, barcodeStartY.toFloat(), paint)
        }

        // --- Draw footer: EAN + PLU ---
        paint.textSize = footerSize
        paint.color = Color.BLACK
        var eanText = ""
        // A valid EAN-13 gives "EAN: code  PLU: code", any other non-empty code gives only the PLU
        // part, and a null or empty code draws an empty string.
        if (!label.barcode.isNullOrEmpty() && isValidEAN13(label.barcode)) {
            eanText += "EAN: ${label.barcode}  "
        }
        if (!label.barcode.isNullOrEmpty()) {
            eanText += "PLU: ${label.barcode}"
        }
        canvas.drawText(eanText, 0f, footerStartY.toFloat(), paint)

        return labelBitmap
    }
}
