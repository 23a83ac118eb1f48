package com.rallenix.controlar.ui

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

/**
 * Tono corto al escanear: uno para el código aceptado y otro, más largo, para el error.
 */
object ScanSoundPlayer {
    private var toneGenerator: ToneGenerator? = null

    // Crea el generador una sola vez; se llama al mostrar la pantalla de escaneo.
    fun init(context: Context) {
        if (toneGenerator == null) toneGenerator = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
    }

    fun playSuccess() {
        toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
    }

    fun playError() {
        toneGenerator?.startTone(ToneGenerator.TONE_PROP_NACK, 300)
    }
}
