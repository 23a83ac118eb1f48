/*
 * A screen that shows how fast the API host answers. A background thread pings that host once a
 * second and colours two labels by the round-trip time. The test button only marks the TCP result
 * as unavailable. A socket helper is kept for reachability checks.
 */
package com.rallenix.controlar.diagnostico

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.rallenix.controlar.LocalPOS
import com.rallenix.controlar.databinding.ActivityDiagnosticoBinding
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import kotlin.concurrent.thread

class Diagnostico : AppCompatActivity() {

    private lateinit var binding: ActivityDiagnosticoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiagnosticoBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        binding.buttonRealizarTest.setOnClickListener {
            realizarDiagnostico()
        }

        //testeo  constante

        thread {
            // At most 600 rounds one second apart, so the check lasts about ten minutes plus the
            // time each ping takes.
            repeat(600) {
                Thread.sleep(1000)
                // The loop ends with the screen, so a closed or recreated screen is not pinged for.
                if (isDestroyed) return@thread
                // Only the host part of this URL is pinged, so the path has no effect.
                val ping = pingg(LocalPOS.localPOS.apiURL + "/empresas")
                // Views may only be changed on the main thread, so each result is posted there.
                runOnUiThread {
                    binding.textViewResultadoTestPing.setText(ping.toString() + " ms")
                    when {
                        // 0.0 is the value pingg returns on any failure. The label then shows
                        // Error instead of a time.
                        ping<=0.0 -> {
                            //no hay conexion
                            binding.textViewResultadoTestPing.setTextColor(Color.BLACK)
                            binding.textViewResultadoTestPing.setBackgroundColor(Color.RED)
                            binding.textViewTestPing.setTextColor(Color.BLACK)
                            binding.textViewTestPing.setBackgroundColor(Color.RED)
                            binding.textViewResultadoTestPing.setText("Error")
                        }
                        // Thresholds in milliseconds: 35.2 shows green, 120 shows yellow, and 250
                        // falls through to red.
                        ping<=50 -> {
                            //excelente
                            binding.textViewResultadoTestPing.setTextColor(Color.BLACK)
                            binding.textViewResultadoTestPing.setBackgroundColor(Color.GREEN)
                            binding.textViewTestPing.setTextColor(Color.BLACK)
                            binding.textViewTestPing.setBackgroundColor(Color.GREEN)
                        }
                        ping<=200 -> {
                            //regular
                            binding.textViewResultadoTestPing.setTextColor(Color.BLACK)
                            binding.textViewResultadoTestPing.setBackgroundColor(Color.YELLOW)
                            binding.textViewTestPing.setTextColor(Color.BLACK)
                            binding.textViewTestPing.setBackgroundColor(Color.YELLOW)
                        }
                        else -> {
                            //lento
                            binding.textViewResultadoTestPing.setTextColor(Color.BLACK)
                            binding.textViewResultadoTestPing.setBackgroundColor(Color.RED)
                            binding.textViewTestPing.setTextColor(Color.BLACK)
                            binding.textViewTestPing.setBackgroundColor(Color.RED)
                        }
                    }
                }
            }
        }



    }

    /**
     * LAN tests are not performed here; the only visible effect is the fixed N/A result.
     */
    fun realizarDiagnostico() {
        Log.w("OrdenAr", "Diagnostico: LAN diagnostics disabled (Conexion removed)")
        runOnUiThread {
            binding.textViewResultadoTestTCP.setText("N/A")
        }
    }

    /**
     * Runs the system ping once for the URL's host, waits for it to exit, reads all its output,
     * and parses the number between time= and ms. For example, output containing time=23.4 ms
     * gives 23.4. A missing host, a lost reply or unparsable text throws, and the exception is
     * swallowed, so the result stays 0.0.
     */
    fun pingg(domain: String): Double{
        var ping: String? = ""
        val runtime = Runtime.getRuntime()
        val uri = Uri.parse(domain)
        var time = 0.0

        try{
            val startTime = System.currentTimeMillis() %  100000
            val ipProcess = runtime.exec("/system/bin/ping -c 1 " + uri.host + " " )
            // Blocks the calling thread until ping exits, so this must not run on the main thread.
            ipProcess.waitFor()
            val bufferedReader = BufferedReader(InputStreamReader(ipProcess.inputStream))
            val output = StringBuilder()
            while (ping != null){
                ping = bufferedReader.readLine()
                output.append(ping)
            }
            bufferedReader.close()
            ipProcess.destroy()
            val outputToString = output.toString()
            time = outputToString.substringAfter("time=").substringBefore(" ms").toDouble()
        }catch ( e: Exception){}

        return time


    }


    /**
     * Tries a TCP connect with a 2000 ms timeout. It returns false when connect throws IOException
     * and true otherwise, closing the socket only if it connected.
     */
    fun socket(address:String, port:Int): Boolean{
        val socket = Socket()
        val socketAddress: SocketAddress = InetSocketAddress(address, port)
        try {
            socket.connect(socketAddress, 2000)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            if (socket.isConnected) {
                try {
                    socket.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return true
    }


}
