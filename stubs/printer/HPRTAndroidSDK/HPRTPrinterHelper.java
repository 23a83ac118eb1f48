/*
 * Stand-in for HPRTPrinterHelper, the HPRT label/receipt printer SDK (a device vendor's jar that
 * cannot be had here). Only the members the app calls (configuracion.ConfigViewModel.testPrinter
 * and etiquetas.PrintService). PortOpen checks the port the way the SDK names it: "Bluetooth,<mac>"
 * needs Bluetooth on and the printer paired, "WiFi,<ip>,<port>" opens a TCP connection (text is
 * sent over it) and a UsbDevice needs the USB permission; otherwise it fails as on a device.
 * Everything that would be printed is recorded in the public lists below for a run to read.
 */
package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.Closeable;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HPRTPrinterHelper {
    /** Puertos abiertos con éxito, en orden ("Bluetooth,<mac>", "WiFi,<ip>,<port>", "USB,<nombre>"). */
    public static final List<String> puertos = new CopyOnWriteArrayList<>();
    /** Texto impreso con PrintText, una entrada por llamada. */
    public static final List<String> lineas = new CopyOnWriteArrayList<>();
    /** Imágenes impresas con PrintBitmap. */
    public static final List<Bitmap> imagenes = new CopyOnWriteArrayList<>();
    /** Cortes de papel pedidos. */
    public static volatile int cortes = 0;

    private static Context contexto;
    private static Closeable conexion;
    private static OutputStream salida;

    public HPRTPrinterHelper(Context context, String printerName) {
        contexto = context.getApplicationContext();
    }

    public static int PortOpen(String portSetting) {
        PortClose();
        String[] partes = portSetting.split(",");
        try {
            if (partes[0].equalsIgnoreCase("Bluetooth") && partes.length == 2) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) return -1;
                boolean vinculada = false;
                for (BluetoothDevice d : adapter.getBondedDevices())
                    vinculada |= d.getAddress().equalsIgnoreCase(partes[1]);
                if (!vinculada) return -1;
            } else if (partes[0].equalsIgnoreCase("WiFi") && partes.length == 3) {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(partes[1], Integer.parseInt(partes[2])), 3000);
                conexion = socket;
                salida = socket.getOutputStream();
            } else {
                return -1;
            }
        } catch (Exception e) {
            PortClose();
            return -1;
        }
        puertos.add(portSetting);
        return 0;
    }

    public static int PortOpen(UsbDevice device) {
        PortClose();
        UsbManager usbManager = contexto == null ? null : (UsbManager) contexto.getSystemService(Context.USB_SERVICE);
        if (device == null || usbManager == null || !usbManager.hasPermission(device)) return -1;
        puertos.add("USB," + device.getDeviceName());
        return 0;
    }

    public static int PortClose() {
        try {
            if (conexion != null) conexion.close();
        } catch (Exception ignored) {
        }
        conexion = null;
        salida = null;
        return 0;
    }

    public static int SetTextLineSpace(byte space) {
        return 0;
    }

    public static int PrintText(String text, int alignment, int attribute, int textSize) {
        try {
            if (salida != null) salida.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return -1;
        }
        lineas.add(text);
        return 0;
    }

    public static int PrintBitmap(Bitmap bitmap, byte alignment, byte size, int light) {
        imagenes.add(bitmap);
        return 0;
    }

    public static int CutPaper(int mode) {
        cortes++;
        return 0;
    }
}
